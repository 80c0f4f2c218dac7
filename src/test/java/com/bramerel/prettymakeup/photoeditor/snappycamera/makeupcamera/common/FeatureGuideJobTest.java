/*
 * Walks the two onboarding screens: the feature guide pager and the video help list. The guide
 * test reads the pager's fragments from the fragment manager by index, so both pages must have
 * views after setup. Tapping skip on a page moves the pager forward. On the last page the same
 * control carries the start label and finishes with RESULT_OK. The help test starts its screen
 * through IntentNavigator, so the requested tutorial arrives the way callers send it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MakeupVideoHelpActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.VideoHelpAdapter;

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
        // Fragment 0 is the first page, and its text is the reshape description.
        View first = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(activity.getString(R.string.help_description_reshape),
                ((TextView) first.findViewById(R.id.tv_guide_content)).getText().toString());

        first.findViewById(R.id.tv_skip).performClick();
        // Skip on the first page moves the pager to item 1 instead of closing the guide.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_feature_guide)).getCurrentItem());

        // With two fragments, index 1 is the last page, whose skip control reads the start label.
        View last = activity.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(activity.getString(R.string.feature_guide_start),
                ((TextView) last.findViewById(R.id.tv_skip)).getText().toString());
        last.findViewById(R.id.tv_skip).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** The video help lists every tutorial and opens at the one its caller asked for; cancel closes it. */
    @Test
    public void videoHelpOpensAtTheAskedTutorial() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.startVideoHelp(host, VideoHelpAdapter.TYPE_RESHAPE);
        MakeupVideoHelpActivity activity = Robolectric
                .buildActivity(MakeupVideoHelpActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Idling the main looper lets posted layout and scrolling run before any positions are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_video_help);
        // The count equals TYPE_HAIR_DYE + 1. This holds when tutorial types are numbered from 0
        // with hair dye last: a last type of 5 would mean six rows.
        assertEquals(VideoHelpAdapter.TYPE_HAIR_DYE + 1, list.getAdapter().getItemCount());
        int shown = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        View item = list.getLayoutManager().findViewByPosition(shown);
        // The first visible row carries the reshape text, matching the type passed to
        // startVideoHelp.
        assertEquals(activity.getString(R.string.help_description_reshape),
                ((TextView) item.findViewById(R.id.tv_help_tips)).getText().toString());

        activity.findViewById(R.id.rl_btn_video_help_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
