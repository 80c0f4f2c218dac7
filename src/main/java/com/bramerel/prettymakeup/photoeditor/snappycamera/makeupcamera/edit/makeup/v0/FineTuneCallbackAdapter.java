/*
 * Routes the fine-tune layout's callbacks to a MakeupToolsController and a MakeUpFragment. Point
 * edits, feature toggles and editing changes go to the controller. Confirm and cancel go to the
 * fragment, and each is followed by showing the look popup. Both references are fixed at
 * construction.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0;

import android.graphics.PointF;

import com.lanvaria.library.common.util.ClickUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.MakeUpFineTuneLayout;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.MakeUpFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.MakeupToolsController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData;

import java.util.HashMap;

public class FineTuneCallbackAdapter implements MakeUpFineTuneLayout.FineTuneCallback {
    private MakeupToolsController controller = null;
    private MakeUpFragment fragment;

    public FineTuneCallbackAdapter(MakeupToolsController controller, MakeUpFragment fragment) {
        this.controller = controller;
        this.fragment = fragment;
    }

    @Override
    public MakeupFaceData getFaceData() {
        // With no controller, this returns null, and getFacialPoints below does the same.
        return controller != null ? controller.getCurrentFaceData() : null;
    }

    @Override
    public void onPointsChanged(HashMap<String, PointF> points, Runnable onProgress) {
        if (null != controller) {
            controller.applyLandmarks(points, onProgress);
        }
    }

    @Override
    public void onConfirm() {
        // Taps that ClickUtils reports as too quick are dropped, so ok and the popup do not run
        // twice for a double tap. The same guard protects onCancel.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if(fragment != null) {
            fragment.ok();
            fragment.showMyLookPopupWindow();
        }
    }

    @Override
    public HashMap<String, PointF> getFacialPoints() {
        return controller != null ? controller.getFaceLandmarks() : null;
    }

    @Override
    public MakeupBean getMakeupBean() {
        return controller.getCurrentMakeup();
    }

    @Override
    public void onCancel() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if(fragment != null) {
            fragment.cancel();
            fragment.showMyLookPopupWindow();
        }
    }

    @Override
    public void onEditingChanged(boolean enter) {
        if (null != controller) {
            controller.applyPartFeatureChanges();
        }
    }

    @Override
    public void onFeatureToggled(int featureId, boolean checked) {
        if(null != controller) {
            controller.setPartEnabled(featureId, checked);
        }
    }
}
