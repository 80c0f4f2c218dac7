/*
 * Calls a presenter makes on the main camera view: resetting it, switching filter by id and
 * FilterBean, and asking whether a capture is running.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;

public interface MainCameraView extends MvpView {
    
    void toNormal();
    
    void changeFilter(int id, FilterBean bean, boolean isTab);
    
    boolean isTakingPicture();
    
}
