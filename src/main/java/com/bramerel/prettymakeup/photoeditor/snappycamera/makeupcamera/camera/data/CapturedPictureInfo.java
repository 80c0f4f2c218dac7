/*
 * Holds one captured photo together with its crop, aspect ratio, size, camera facing and filter,
 * plus the beauty settings in force when it was taken. create copies the caller's values. Only
 * when applyBeauty is true does it also read each beauty level and switch from BeautySettings
 * through the application context; otherwise those fields stay at 0 and false. isOriginal and
 * hasNoBeautyEffect then test that snapshot to tell whether any processing applies.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.data;

import android.content.Context;
import android.graphics.RectF;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.camera.MTCamera;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;

public class CapturedPictureInfo {
    public MTCamera.PictureData picture;
    public RectF cropRect;
    public MTCamera.CameraAspectRatio aspectRatio;
    public int width;
    public int height;
    public boolean applyBeauty;
    public boolean isFrontFacing;
    public int smoothLevel;
    public int whitenLevel;
    public boolean eyeEnlargeOn;
    public boolean faceSlimOn;
    public boolean noseSlimOn;
    public boolean chinAdjustOn;
    public boolean mouthAdjustOn;
    public boolean foreheadAdjustOn;
    public boolean teethWhitenOn;
    public boolean darkCornerOn;
    public boolean blurOn;
    public int filterId;

    public static CapturedPictureInfo create(MTCamera.PictureData picture, RectF cropRect, MTCamera.CameraAspectRatio aspectRatio,
                                             boolean applyBeauty, boolean isFrontFacing, int filterId,
                                             int width, int height) {
        CapturedPictureInfo info = new CapturedPictureInfo();
        info.picture = picture;
        info.cropRect = cropRect;
        info.aspectRatio = aspectRatio;
        info.width = width;
        info.height = height;
        info.applyBeauty = applyBeauty;
        info.isFrontFacing = isFrontFacing;
        info.filterId = filterId;
        // The settings are copied once here, so later changes to BeautySettings do not alter an
        // existing info object.
        if (applyBeauty) {
            info.smoothLevel = BeautySettings.getSmoothLevel(BaseApplication.getApplication());
            info.whitenLevel = BeautySettings.getWhitenLevel(BaseApplication.getApplication());
            info.eyeEnlargeOn = BeautySettings.isEnlargeEyesOn(BaseApplication.getApplication());
            info.faceSlimOn = BeautySettings.isSlimFaceOn(BaseApplication.getApplication());
            info.noseSlimOn = BeautySettings.isNoseSlimOn(BaseApplication.getApplication());
            info.chinAdjustOn = BeautySettings.isChinAdjustOn(BaseApplication.getApplication());
            info.mouthAdjustOn = BeautySettings.isMouthAdjustOn(BaseApplication.getApplication());
            info.foreheadAdjustOn = BeautySettings.isForeheadAdjustOn(BaseApplication.getApplication());
            info.teethWhitenOn = BeautySettings.isWhiteTeethOn(BaseApplication.getApplication());
            info.darkCornerOn = BeautySettings.isDarkCornerOn(BaseApplication.getApplication());
            info.blurOn = BeautySettings.isBlurOn(BaseApplication.getApplication());
        }
        return info;
    }

    /**
     * True when no beauty effect, no filter and no extra effect is applied.
     */
    public boolean isOriginal(Context context) {
        // Example: filterId 0 with every beauty value off but darkCornerOn true gives false; a
        // null context also gives false through hasNoBeautyEffect.
        return hasNoBeautyEffect(context) && filterId == 0 && !darkCornerOn && !blurOn;
    }

    @Override
    public String toString() {
        return new StringBuffer(super.toString()).append("RectF").append(cropRect.toString()).toString();
    }

    public boolean hasNoBeautyEffect(Context context) {
        // The context is only null-checked: null yields false even when every level is 0. Dark
        // corner and blur are not part of this test; only isOriginal checks them.
        return context != null && smoothLevel == 0 && whitenLevel == 0 && !eyeEnlargeOn && !faceSlimOn
                && !noseSlimOn && !chinAdjustOn && !mouthAdjustOn && !foreheadAdjustOn && !teethWhitenOn;
    }
}
