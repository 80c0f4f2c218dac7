/*
 * Shows a list of three consent rows, each with a title and a description from string resources,
 * and a button that opens the more-options screen. initView builds the rows in a fixed order and
 * gives them to a PersonalizationDataAdapter in a vertical list; initEvent wires the click.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.BaseToolBarActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;

import java.util.ArrayList;

/**
 * The GDPR data settings: one switch row per consent (product analytics, feedback and
 * communication, personalized ads), kept in GdprSettings by PersonalizationDataAdapter, and a
 * row that opens the more-options screen.
 */
public class MakeupGDPRPersonalizationDataActivity extends BaseToolBarActivity {

    @Override
    protected int getActivityLabel() {
        return R.string.gdpr_personalization_data_title;
    }

    @Override
    protected int getRootViewRes() {
        return R.layout.activity_gdpr_personalization;
    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter receives the rows in this order: product analytics, then feedback and
        // communication, then personalized ads.
        ArrayList<PersonalizationData> data = new ArrayList<>();
        data.add(new PersonalizationData(getString(R.string.gdpr_product_analytics_title),
                getString(R.string.gdpr_product_analytics_content)));
        data.add(new PersonalizationData(getString(R.string.gdpr_feedback_communication_title),
                getString(R.string.gdpr_feedback_communication_content)));
        data.add(new PersonalizationData(getString(R.string.gdpr_personalized_ads_title),
                getString(R.string.gdpr_personalized_ads_content)));
        RecyclerView recyclerView = findViewById(R.id.rv_personalization_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PersonalizationDataAdapter(data));
    }

    @Override
    protected void initEvent() {
        // Opens the more-options screen through IntentNavigator with this activity as the starting
        // context.
        findViewById(R.id.gdpr_more_options).setOnClickListener(v -> IntentNavigator.startGdprMoreOptions(this));
    }
}
