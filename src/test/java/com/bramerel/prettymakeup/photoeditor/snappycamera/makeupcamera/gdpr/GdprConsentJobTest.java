package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.AirBrushApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class GdprConsentJobTest {

    /** Refusing on the data notice records the refusal and goes on to home. */
    @Test
    public void refusalIsRecordedAndHomeOpens() {
        GdprSettings.getInstance().setProductSwitch(true);
        ActivityGDPRNotify2 activity = Robolectric.buildActivity(ActivityGDPRNotify2.class).setup().get();
        activity.findViewById(R.id.gdprAlert2BtnLeft).performClick();

        assertFalse(GdprSettings.getInstance().isProductSwitch());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
