/*
 * Handles the edit screen's bottom bar. It opens the makeup and filter screens through the router
 * and logs an analytics event for each. It steps undo/redo on the shared EditImageManager and
 * redraws when something changed. It also sizes the bar to the space left under a 4:3 picture.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import core.event.analytics.agent.StatisticsAgent;

import com.android.component.mvp.presenter.BasePresenter;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.GLRefreshEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.EditBottomView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑底部 presenter
 */
public class EditBottomPresenter extends BasePresenter<EditBottomView> {

    /**
     * Set through setModel; undo and redo dereference it, so setModel has to be called before
     * either.
     */
    private EditImageManager dataModel;

    public void setModel(EditImageManager model) {
        dataModel = model;
    }

    public void openMakeup(){
        // withSubsLast(true) is passed on both navigations this presenter makes, to the makeup and
        // filter screens.
        EditARouter.getInstance().newBuilder("/MakeUpFragment")
                .withSubsLast(true)
                .navigate();
        StatisticsAgent.logEvent("makeup_enter");
    }

    public void redo(){
        // The view is refreshed only when redo reports that something changed.
        if (dataModel.redo()) {
            // The GL surface gets the model's new current bitmap through the event bus rather than
            // a direct call.
            EventBus.getDefault().post(new GLRefreshEvent(dataModel.getCurrentBitmap()));
            // Lets the view re-check which of undo/redo stay enabled after the stack moved.
            getView().updateButtonStatus();
        }
    }

    public void undo(){
        // Same flow as redo: refresh and button update happen only when undo returns true.
        if (dataModel.undo()) {
            EventBus.getDefault().post(new GLRefreshEvent(dataModel.getCurrentBitmap()));
            getView().updateButtonStatus();

        }
    }

    /**
     * Picture height is screen width times 4/3, for a picture filling the full screen width.
     */
    private static final float ASPECT_RATIO = 4.f / 3;
    private static final float MIN_PANEL_HEIGHT = 155.5f;
    private static final float BOTTOM_OFFSET = 55.5f;

    /**
     * Example: a screen width of 1080 gives picHeight 1440; a screen height of 2160 leaves 720
     * below; if dp2px(155.5) is 466, 720 wins, and with dp2px(55.5) at 166 the height is 554.
     */
    public void adjustHeight(View bottomLayout) {
        float picHeight = DisplayUtil.getScreenWidth(activity) * ASPECT_RATIO;
        // The space below can come out negative on wide screens; the comparison below then picks
        // the dp minimum.
        int spaceBelow = (int) (DisplayUtil.getScreenHeight(activity) - picHeight);
        // The larger of the dp2px minimum and the space below the picture.
        int minPanelHeight = DisplayUtil.dp2px(activity, MIN_PANEL_HEIGHT) > spaceBelow ? DisplayUtil.dp2px(activity, MIN_PANEL_HEIGHT) : spaceBelow;
        // The BOTTOM_OFFSET amount is taken off the panel height picked above.
        int height = minPanelHeight - DisplayUtil.dp2px(activity, BOTTOM_OFFSET);

        ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
        lp.height = height;
        // The edited params are set back on the view so the new height is applied on the next
        // layout.
        bottomLayout.setLayoutParams(lp);
    }

    public void openFilter(String path) {
        Bundle bundle = new Bundle();
        // The image path goes to the filter screen under the bundle key "path".
        bundle.putString("path", path);
        EditARouter.getInstance().newBuilder("/EditFilterFragment")
                .withBundle(bundle)
                .withSubsLast(true)
                .navigate();
        StatisticsAgent.logEvent("filter_enter");
    }
}
