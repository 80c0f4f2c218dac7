package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AndroidJUnit4.class)
@Config(application = AirBrushApplication.class)
public class FeatureGuideJobTest {

    /** The guide shows its pages in turn; skipping the last page ends the guide with RESULT_OK. */
    @Test
    public void guideShowsItsPagesAndEnds() {
        MakeupFeatureGuideActivity activity = Robolectric.buildActivity(MakeupFeatureGuideActivity.class).setup().get();
        View first = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(activity.getString(R.string.help_description_reshape),
                ((TextView) first.findViewById(R.id.tv_guide_content)).getText().toString());

        first.findViewById(R.id.tv_skip).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_feature_guide)).getCurrentItem());

        View last = activity.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(activity.getString(R.string.feature_guide_start),
                ((TextView) last.findViewById(R.id.tv_skip)).getText().toString());
        last.findViewById(R.id.tv_skip).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
