/*
 * Callbacks through which the presenter drives the relight screen: dialogs for a failed download
 * or an unsuitable face count, a picker when several faces are found, a help tip, the light
 * position, a progress loader and the finished bitmap. The three getters hand the presenter the GL
 * surface, the edit controller and the host activity it works with.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview;

import android.app.Activity;
import android.util.SparseArray;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;

/**
 * What EditRelightPresenter asks of the relight screen. getEditController and getActivty may
 * return null and must be checked before use.
 */
public interface RelightView {
    void showDownloadFailDialog();

    void applyOk(NativeBitmap bitmap);

    /**
     * @param faceSize the detected face count that triggered the dialog
     */
    void showNoFaceDialog(int faceSize);

    void showMultipleFaceView(SparseArray<MakeupFaceData> faceArray);

    void showHelpTip();

    void initLightView(float[] filterLightPosition);

    void initLoading(int faceCount);

    void dismissLoading();

    void setLoading(int progress);

    MTGLSurfaceView getGLSurfaceView();

    EditImageManager getEditController();

    Activity getActivty();
}
