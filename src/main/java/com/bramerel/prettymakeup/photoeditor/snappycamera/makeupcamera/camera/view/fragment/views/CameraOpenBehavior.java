/*
 * Behavior for an open camera and its rendering. It covers flash mode, capture with blur, flash
 * and light strength, resuming and stopping manual mode, camera switching and facing, and aspect
 * ratio. It also covers filter choice with old and new ids, filter alpha, focus blur, dark corner,
 * beauty level, skin mode strength, zoom and the MT render switch. beautyRender reports through a
 * callback rather than returning a value.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views;

import com.android.component.mvp.fragment.Behavior;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.MTCamera;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;

public interface CameraOpenBehavior extends Behavior {

    void onSwitchFlashMode(final String mode);

    void onTakePicture(boolean blur, boolean flash, int lightStrength);

    void resumeManual();

    boolean isFrontCamera();

    void onSwitchCamera();

    void onSwitchAspectRatio(MTCamera.CameraAspectRatio aspectRatio);

    void onFitlerChanged(final FilterBean bean, int oldId, int newId);

    void onFilterAlphaChanged(final int alpha);

    void onFocusBlurEnabledChanged(final boolean isEnabled);

    void onDarkCornerEnabledChanged(final boolean isEnabled);

    void onBeautyLevelChanged(final int progress);

    void setMTRenderEnable(boolean useMTBeautyOrPartner);

    void setZoom(float zoom);

    void stopManual();

    void setFilter(final FilterBean filterBean);

    void onSkinModeChanged(float strength);

    void beautyRender(final NativeBitmap oriNativeBit, BeautyRenderCallback renderCallback);

    boolean isCameraOpenRender();

    /**
     * Receives the outcome of beautyRender in one call: the MTFaceData, a NativeBitmap and a mask
     * NativeBitmap.
     */
    public interface BeautyRenderCallback {
        void onFaceDataReady(MTFaceData faceData, NativeBitmap nativeBitmap, NativeBitmap mask);
    }
}
