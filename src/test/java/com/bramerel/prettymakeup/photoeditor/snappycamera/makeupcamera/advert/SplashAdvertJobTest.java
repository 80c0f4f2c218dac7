package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.AirBrushApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class SplashAdvertJobTest {

    /** The splash ad screen shows its countdown; tapping it skips the ad and closes the screen. */
    @Test
    public void skipClosesTheSplashScreen() {
        MakeupActivitySplashAdvert activity = Robolectric.buildActivity(MakeupActivitySplashAdvert.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_splash_container));

        activity.findViewById(R.id.tvTimer).performClick();
        assertTrue(activity.isFinishing());
    }
}
