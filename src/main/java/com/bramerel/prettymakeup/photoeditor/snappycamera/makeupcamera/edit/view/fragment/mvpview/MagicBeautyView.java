/*
 * MVP view contract for the magic beauty screen. Its presenter reports no detected face, per-item
 * toggles with adapter position, button and reset refreshes, and whether initialisation finished
 * or failed.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BeautyMagicAdapter;

public interface MagicBeautyView extends MvpView {
    void showFaceDetectEmptyView();

    void onBeautyChange(BeautyMagicAdapter.BeautyMagicItem item, int adapterPosition, boolean isToggleOn);

    void updateButtonStatus();

    void updateResetButton();

    void onInitFinish();

    void onInitFailed();
}
