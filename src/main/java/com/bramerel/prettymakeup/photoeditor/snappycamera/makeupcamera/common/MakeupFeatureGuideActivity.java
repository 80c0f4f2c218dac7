/*
 * Builds the guide pages from a fixed list of models filled in onCreate before the adapter is set,
 * so getCount() and getItem() read a complete list. Each page gets a listener bound to its own
 * position, and onSkip() uses that position to decide between turning the page and finishing. The
 * models' order is the page order, and the last model's Timeline.LAST matches the page that
 * finishes the guide.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.FeatureGuideModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature guide: one FeatureGuideFragment page per feature video. The skip button of a page
 * moves to the next page; on the last page it ends the guide with RESULT_OK for the caller of
 * IntentNavigator.startFeatureGuide.
 */
public class MakeupFeatureGuideActivity extends AppCompatActivity {

    /**
     * Filled only in onCreate and read by the adapter and onSkip(); its size is the page count.
     */
    private final List<FeatureGuideModel> models = new ArrayList<>();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_guide);
        models.add(new FeatureGuideModel(R.raw.beauty_help_reshape, R.string.feature_guide_next,
                R.string.help_description_reshape, FeatureGuideModel.Timeline.FIRST));
        models.add(new FeatureGuideModel(R.raw.beauty_help_smooth, R.string.feature_guide_start,
                R.string.help_description_smooth, FeatureGuideModel.Timeline.LAST));
        viewPager = findViewById(R.id.vp_feature_guide);
        // Only the visible page is resumed, so a page's video can play while it is current and not
        // in the background.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                FeatureGuideFragment fragment = FeatureGuideFragment.newInstance(models.get(position));
                // The lambda captures this page's position, so a tap always refers to the page it
                // came from, not to the pager's current item.
                fragment.setActionListener(() -> onSkip(position));
                return fragment;
            }

            @Override
            public int getCount() {
                return models.size();
            }
        });
    }

    private void onSkip(int position) {
        // With two pages, a tap on page 0 moves to page 1, and a tap on page 1 returns RESULT_OK
        // and closes.
        if (position < models.size() - 1) {
            viewPager.setCurrentItem(position + 1);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
