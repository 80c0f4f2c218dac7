/*
 * Runs the beauty, filter, dark-corner and film-focus steps on a NativeBitmap in place, choosing
 * steps from BeautySettings and an optional FilterBean. Face detection and InterPoint landmarks
 * are computed once per call and shared by the face-based processors. The callers here decide
 * which stages run: default beauty only, the full pipeline, or a filter with caller-supplied face
 * data. A dark corner applies only when a FilterBean is present, and the bean also chooses whether
 * it runs before or after the filter.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.processor.AdjustSkinProcessor;
import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.BlurProcessor;
import com.renvozo.core.processor.ClarityProcessor;
import com.renvozo.core.processor.DarkCornerProcessor;
import com.renvozo.core.processor.EyeBrightProcessor;
import com.renvozo.core.processor.EyeZoomProcessor;
import com.renvozo.core.processor.FaceSlimProcessor;
import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.core.processor.LipSmoothProcessor;
import com.renvozo.core.processor.RemoveBlackEyeProcessor;
import com.renvozo.core.processor.RemoveSpotsProcessor;
import com.renvozo.core.processor.TeethBeautyProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.constants.BeautyConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.effect.EffectProcessor;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;

/**
 * 滤镜效果应用器
 * 根据美颜设置和滤镜配置执行处理流水线（美颜、滤镜、暗角、景深）
 */
public class FilterEffectApplier {

    /**
     * 人脸数据与图片的回调
     */
    public interface FilterApplyCallback {
        /**
         * @param pFaceData 人脸数据
         * @param pOriginal 图片
         */
        void apply(FaceData pFaceData, NativeBitmap pOriginal);
    }

    /**
     * A null context yields false, so callers treat it as having beauty applied. Any single
     * smoothing, skin tone or feature switch also makes the result false.
     */
    public static boolean isNoBeautyApplied(Context pContext) {
        return pContext != null && BeautySettings.getSmoothLevel(pContext) == 0 &&
                BeautySettings.getSkinMode(pContext) == 0 &&
                !BeautySettings.isAcneOn(pContext) && !BeautySettings.isEnlargeEyesOn(pContext) && !BeautySettings.isEnlightEyesOn(pContext)
                && !BeautySettings.isDarkCircleRemoveOn(pContext) &&
                !BeautySettings.isSlimFaceOn(pContext) && !BeautySettings.isMoistLipOn(pContext)
                && !BeautySettings.isWhiteTeethOn(pContext);
    }

    public static boolean isNoFilterApplied(Context pContext) {
        // On top of no beauty, a pipeline with nothing to do also needs filter position 0 and both
        // dark corner and blur off.
        return isNoBeautyApplied(pContext)
                && BeautySettings.getFilterPosition(pContext) == 0 &&
                !BeautySettings.isDarkCornerOn(pContext) && !BeautySettings.isBlurOn(pContext);
    }

    public static void applyDefaultBeauty(@NonNull Context pContext, @NonNull NativeBitmap pOriginal) {
        // Face detection is skipped entirely when no beauty setting is on. The filter flag passed
        // below is false, so skin tone runs at the stronger 0.8 strength.
        boolean beauty = !isNoBeautyApplied(pContext);
        FaceData faceData = null;
        InterPoint interPoint = null;
        if (beauty) {
            faceData = FaceDetectHelper.getInstance().detectFaceData(pOriginal);
            // InterPoint is built only when at least one face is found, so later steps may receive
            // a non-null faceData with a null InterPoint.
            if (faceData != null && faceData.getFaceCount() > 0) {
                interPoint = new InterPoint();
                interPoint.run(pOriginal, faceData);
            }
        }
        if (beauty) {
            applyBeautyEffects(pContext, pOriginal, faceData, interPoint, false);
        }
    }

    public static void applyFilterBean(@NonNull Context pContext, @NonNull NativeBitmap pOriginal, FilterBean pBean) {
        boolean beauty = !isNoBeautyApplied(pContext);
        // A filter counts only with a positive id and a positive alpha, so filter id 0 or alpha 0
        // skips the filter stage but can still allow a dark corner.
        boolean filter = pBean != null && pBean.getFilterId() > 0 && pBean.getAlpha() > 0;
        boolean filmFocus = BeautySettings.isBlurOn(pContext);
        FaceData faceData = null;
        InterPoint interPoint = null;
        // Faces are detected once when any face-dependent stage will run, and the same result is
        // reused for beauty, film focus and the filter.
        if (beauty || filter || filmFocus) {
            faceData = FaceDetectHelper.getInstance().detectFaceData(pOriginal);
            if (faceData != null && faceData.getFaceCount() > 0) {
                interPoint = new InterPoint();
                interPoint.run(pOriginal, faceData);
            }
        }

        if (beauty) {
            applyBeautyEffects(pContext, pOriginal, faceData, interPoint, filter);
        }

        if (filmFocus) {
            BlurProcessor.filmFocus(pOriginal, faceData, 0);
        }

        boolean darkCorner = BeautySettings.isDarkCornerOn(pContext);
        // The global dark-corner setting can only be turned off by the bean, never turned on.
        if (pBean != null && !pBean.isDarkCornerEnabled()) {
            darkCorner = false;
        }

        // 暗角在滤镜之前还是之后应用
        boolean retouch = true;
        // With a null bean the dark-corner call still runs, but applyDarkCorner returns at once,
        // so nothing is drawn.
        if (pBean != null) {
            retouch = pBean.isDarkCornerFirst();
        }

        if (retouch) {
            applyDarkCorner(pOriginal, pBean, darkCorner);
        }

        if (filter) {
            EffectProcessor.applyFilter(pOriginal, faceData, pBean);
        }

        if (!retouch) {
            applyDarkCorner(pOriginal, pBean, darkCorner);
        }
    }

    private static void applyDarkCorner(@NonNull NativeBitmap pOriginal, FilterBean pBean, boolean pDarkCornerEnale) {
        // A bean is required even for the default vignette, because its filter id picks between
        // fixed and filter-specific settings.
        if (pBean == null || !pDarkCornerEnale) {
            return;
        }
        // Filter id 0 uses the built-in vignette with strength 0.8. Any other id reads the dark
        // style asset name and alpha from that filter's parsed data.
        if (pBean.getFilterId() == 0) {
            DarkCornerProcessor.darkCorner(pOriginal, 1, 0.8f);
        } else {
            FilterData filterParark =
                    FilterDataHelper.parserFilterData(pBean.getFilterPath(), pBean.getFilterConfig());
            DarkCornerProcessor.darkCorner(pOriginal,
                    "assets/style/" + filterParark.getDarkStyle(),
                    filterParark.getDarkAlpha());
        }
    }

    public static void applyFilterWithFace(@NonNull Context pContext, @NonNull NativeBitmap pOriginal, @NonNull FilterBean pBean, FaceData pFaceData) {
        // Beauty and film focus are not run here. The caller supplies face data, and the filter is
        // applied without the id or alpha check used in applyFilterBean.
        boolean darkCorner = BeautySettings.isDarkCornerOn(pContext);
        boolean retouch = true;
        if (pBean != null && !pBean.isDarkCornerEnabled()) {
            darkCorner = false;
        }

        if (pBean != null) {
            retouch = pBean.isDarkCornerFirst();
        }

        if (retouch) {
            applyDarkCorner(pOriginal, pBean, darkCorner);
        }

        EffectProcessor.applyFilter(pOriginal, pFaceData, pBean);

        if (!retouch) {
            applyDarkCorner(pOriginal, pBean, darkCorner);
        }
    }

    private static void applyBeautyEffects(@NonNull Context pContext, @NonNull NativeBitmap pOriginal,
                                            FaceData pFaceData, InterPoint pInterPoint, boolean pFilter) {
        // When smoothing is on, the auto-contrast LUT runs first and clarity runs near the end,
        // both keyed to the same level.
        if (BeautySettings.getSmoothLevel(pContext) != 0) {
            FilterProcessor.renderLutProc(pOriginal, "assets/style/ABBeautyToolAutoContrast.png", 1f);
        }

        // Spot removal needs a detected face and landmarks. The dark-circle step below is called
        // without checking them.
        if (pFaceData != null && pFaceData.getFaceCount() > 0 && pInterPoint != null
                && BeautySettings.isAcneOn(pContext)) {
            RemoveSpotsProcessor
                    .autoRemoveSpots2(pOriginal, pFaceData, pInterPoint);
        }

        if (BeautySettings.isDarkCircleRemoveOn(pContext)) {
            RemoveBlackEyeProcessor.autoRemoveBlackEye(pOriginal, pFaceData, pInterPoint, 0.6f);
        }

        int softLevel = BeautySettings.getSmoothLevel(pContext);
        // Levels outside 1 to SMOOTH_ALPHAS.length - 1 skip skin smoothing. For example, with a
        // length of 4 only levels 1, 2 and 3 smooth.
        if (softLevel > 0 && softLevel < BeautyConfig.SMOOTH_ALPHAS.length) {
            boolean zoomForehead = false;
            BeautyProcessor.skinBeautySameToiOS(pOriginal, pFaceData, pInterPoint, 1, false,
                    zoomForehead, BeautyConfig.SMOOTH_ALPHAS[softLevel]);
        }

        // 有滤镜时减弱肤色调整强度
        int skin = BeautySettings.getSkinMode(pContext);
        // Skin mode 1 uses the white LUT and mode 2 the black LUT, and any other value leaves skin
        // tone unchanged. The strength is halved from 0.8 to 0.4 when a filter follows.
        if (pFilter) {
            if (skin == 1) {
                AdjustSkinProcessor.adjustSkinByLutBitmapAndMixFace(pOriginal, pFaceData, pInterPoint,
                        "assets/style/ABBeautyToolWhite.png", 0.4f, false);
            } else if (skin == 2) {
                AdjustSkinProcessor.adjustSkinByLutBitmapAndMixFace(pOriginal, pFaceData, pInterPoint,
                        "assets/style/ABBeautyToolBlack.png", 0.4f, false);
            }
        } else {
            if (skin == 1) {
                AdjustSkinProcessor.adjustSkinByLutBitmapAndMixFace(pOriginal, pFaceData, pInterPoint,
                        "assets/style/ABBeautyToolWhite.png", 0.8f, false);
            } else if (skin == 2) {
                AdjustSkinProcessor.adjustSkinByLutBitmapAndMixFace(pOriginal, pFaceData, pInterPoint,
                        "assets/style/ABBeautyToolBlack.png", 0.8f, false);
            }
        }


        // Eye zoom, eye brightening and face slimming use fixed strengths of 0.4, 0.7 and 0.5, and
        // take the landmarks directly.
        if (BeautySettings.isEnlargeEyesOn(pContext)) {
            EyeZoomProcessor.autoZoomEye(pOriginal, pInterPoint, 0.4f);
        }

        if (BeautySettings.isEnlightEyesOn(pContext)) {
            EyeBrightProcessor.autoBrightEyeOstu(pOriginal, pFaceData, pInterPoint, 0.7f);
        }

        if (BeautySettings.isSlimFaceOn(pContext)) {
            FaceSlimProcessor.autoSlimFace(pOriginal, pInterPoint, 0.5f);
        }

        if (BeautySettings.getSmoothLevel(pContext) != 0) {
            ClarityProcessor clarity = new ClarityProcessor();
            clarity.clarityProc(pOriginal, 1, BeautyConfig.CLARITY_VALUES[BeautySettings.getSmoothLevel(pContext)], 0, 25);
        }

        if (BeautySettings.isMoistLipOn(pContext)) {
            LipSmoothProcessor.lipSmooth(pOriginal, pFaceData, pInterPoint, 0.8f, 0.8f);
        }

        if (BeautySettings.isWhiteTeethOn(pContext)) {
            TeethBeautyProcessor.autoTeethBeautyOptim(pOriginal, pFaceData, pInterPoint, 0.8f);
        }
    }
}
