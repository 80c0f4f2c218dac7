/*
 * Reads the static INDEX map of SubscriberIndex by reflection and asks each EventBus
 * SubscriberInfo to resolve its handler methods. A handler that is renamed or given another event
 * type on its subscriber class then fails here, not later on the bus.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.AirBrushApplication;

import java.lang.reflect.Field;
import java.util.Map;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class SubscriberIndexTest {

    /** The default bus takes its handlers from the index: each listed handler must exist as listed on its class. */
    @Test
    @SuppressWarnings("unchecked")
    public void everyIndexedHandlerExistsOnItsSubscriber() throws Exception {
        Field field = SubscriberIndex.class.getDeclaredField("INDEX");
        // setAccessible lifts the access check on the declared field; get(null) works because
        // INDEX is static.
        field.setAccessible(true);
        Map<Class<?>, SubscriberInfo> index = (Map<Class<?>, SubscriberInfo>) field.get(null);
        // An empty map would let the loop pass without checking anything, so emptiness is ruled
        // out first.
        assertFalse(index.isEmpty());
        for (SubscriberInfo info : index.values()) {
            // Throws when a listed handler is not declared on its class with that event type.
            assertTrue(info.getSubscriberMethods().length > 0);
        }
    }
}
