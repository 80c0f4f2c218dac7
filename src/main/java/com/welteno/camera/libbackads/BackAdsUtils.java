package com.welteno.camera.libbackads;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.camera.other.ModUtils;

public class BackAdsUtils {
    public static void funBackBoosterToMain(final Activity activity, String nameView) {

        final ViewGroup viewGroup = activity.findViewById(ModUtils.findViewId(activity, nameView));
        viewGroup.setVisibility(View.VISIBLE);
        new CountDownTimer(1500, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                viewGroup.setVisibility(View.GONE);
                activity.finish();
            }
        }.start();
    }
}
