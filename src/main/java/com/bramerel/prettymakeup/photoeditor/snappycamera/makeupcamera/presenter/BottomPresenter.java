/*
 * Logs analytics when a photo is taken. It sends one base event and one filter event (none for id
 * 0, otherwise the id). It adds one event each for blur, vignette, grid and save-original when
 * those settings are on, and one for the camera facing reported by the view.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter;

import core.event.analytics.agent.StatisticsAgent;

import com.android.component.mvp.presenter.BasePresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.CameraBottomView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;

public class BottomPresenter extends BasePresenter<CameraBottomView> {
    public void trackPhotoTaken(FilterBean currentFilter) {
        // Skips all logging once the activity is gone or finishing, since the settings reads below
        // use it.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        StatisticsAgent.logEvent("camera_photo_taken");
        // currentFilter must be non-null; filter id 0 counts as no filter.
        int filterId = currentFilter.getFilterId();
        if (filterId == 0) {
            StatisticsAgent.logEvent("camera_photo_taken_filter_none");
        } else {
            StatisticsAgent.logEvent("camera_photo_taken_filter_used", "filter_id", String.valueOf(filterId));
        }
        if (BeautySettings.isBlurOn(activity)) {
            StatisticsAgent.logEvent("camera_photo_taken_blur_on");
        }

        if (BeautySettings.isDarkCornerOn(activity)) {
            StatisticsAgent.logEvent("camera_photo_taken_vignette_on");
        }

        if (BeautySettings.isGridLineOn(activity)) {
            StatisticsAgent.logEvent("camera_photo_taken_grid_on");
        }

        if (ScreenUtils.isSaveOriginal(activity)) {
            StatisticsAgent.logEvent("camera_photo_taken_save_original");
        }

        if (getView().isCameraFront()) {
            StatisticsAgent.logEvent("camera_photo_taken_front");
        } else {
            StatisticsAgent.logEvent("camera_photo_taken_back");
        }
    }
}
