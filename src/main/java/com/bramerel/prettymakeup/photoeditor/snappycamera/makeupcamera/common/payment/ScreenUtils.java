/*
 * Manages image-saving preferences and turns a picture-quality grade into a maximum pixel size.
 * initQualitySizes writes the size for each grade according to the device's total memory, and
 * getQualitySize later reads the size for the current grade, using built-in fallbacks if
 * initialisation never ran. getQualityGrade picks its default from whether the top-tier size was
 * written and whether the free entitlement is on, so its result depends on initQualitySizes having
 * run. The save-original, auto-save, take-sound and trial flags share the same store.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment;

import android.content.Context;

import core.event.analytics.agent.StatisticsAgent;
import com.lanvaria.library.common.util.MmkvStore;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

public class ScreenUtils {
    public static final String imageConfigName = "IMAGE_CONFIG_NAME";

    private static MmkvStore imageConfig;

    private static final String saveOriginalKey = "SAVE_ORI_PHOTO";
    private static final String autoSaveKey = "SAVE_AUTO_SAVE_PHOTO";
    private static final String takeSoundKey = "OPEN_CAMERA_TAKE_SOUND";

    public static final boolean keepOriginalDefault = true;

    public static final String qualityGradeKey = "PICTURE_QUALITY_GRADE";
    public static final String qualityLowKey = "PICTURE_QUALITY_LOW";
    public static final String qualityNormalKey = "PICTURE_QUALITY_NORMAL";
    public static final String qualityHigherKey = "PICTURE_QUALITY_HIGHER";
    public static final String qualitySuperHigherKey = "PICTURE_QUALITY_SUPER_HIGHER";

    public static final int qualityMax = 100;
    public static final int maxSize1600 = 1600;

    public static final int maxSize2160 = 2160;

    public static final int maxSize3265 = 3265;


    /**
     * Grades 0 to 3 select which size key getQualitySize reads.
     */
    public static final int qualityGradeLow = 0;
    public static final int qualityGradeNormal = 1;
    public static final int qualityGradeHigher = 2;
    public static final int qualityGradeSuperHigher = 3;

    public static final int sizeHigher1280 = 1280;
    public static final int sizeHigher1600 = 1600;
    public static final int sizeSuperHigher1920 = 1920;

    public static final int sizeMaxSensor4032 = 4032;

    public static final int sizeLow640 = 640;
    public static final int sizeNormal854 = 854;
    public static final int sizeDefault1280 = 1280;
    public static final int sizeSlot1280B = 1280;
    public static final int sizeSlot854 = 854;
    public static final int sizeSlot1280C = 1280;
    public static final int sizeSlot1600A = 1600;
    public static final int sizeSlot1280D = 1280;
    public static final int sizeSlot1600B = 1600;
    public static final int sizeSlot1920 = 1920;
    public static final int sizeSlot1280E = 1280;


    private static final int previewMaxDimension = 960;


    private static synchronized MmkvStore getImageConfig(Context context) {
        if (null == imageConfig) {
            imageConfig = new MmkvStore(context, imageConfigName);
        }
        return imageConfig;
    }

    /**
     * A stored grade always wins. Otherwise the fallback is qualityGradeHigher, raised to
     * qualityGradeSuperHigher only when PurchaseEntitlementKt.isFreeEnabled() is true and the
     * super-higher size exists. A null context gives qualityGradeNormal.
     */
    public static int getQualityGrade(Context context) {
        if (context == null) {
            return qualityGradeNormal;
        }
        int defaultQualityGrade = qualityGradeHigher;
        if (PurchaseEntitlementKt.isFreeEnabled()) {
            boolean hasSuperHigherQuality = hasSuperHigherQuality(context);
            if (hasSuperHigherQuality) {
                defaultQualityGrade = qualityGradeSuperHigher;
            }
        }
        return getImageConfig(context).getInt(qualityGradeKey, defaultQualityGrade);
    }

    /**
     * Grades 0, 1 and 2 read their own keys, while grade 3 and any other value fall through to the
     * super-higher key. Example: on a 1500 MB device initQualitySizes stored 854, 1280 and 1600,
     * so the default grade 2 yields 1600. Without initialisation, the fallbacks 640, 854, 1280 and
     * 1920 apply.
     */
    public static int getQualitySize(Context context) {
        if (context == null) {
            return sizeDefault1280;
        }
        int qualityGrade = getQualityGrade(context);
        if (qualityGrade == qualityGradeLow) {
            return getImageConfig(context).getInt(qualityLowKey, sizeLow640);
        } else if (qualityGrade == qualityGradeNormal) {
            return getImageConfig(context).getInt(qualityNormalKey, sizeNormal854);
        } else if (qualityGrade == qualityGradeHigher) {
            return getImageConfig(context).getInt(qualityHigherKey, sizeHigher1280);
        }
        return getImageConfig(context).getInt(qualitySuperHigherKey, sizeSuperHigher1920);
    }

    /**
     * Caps the preview at 960 pixels, so a 1080-wide screen gives 960 and a 720-wide one gives
     * 720. The context is not checked for null.
     */
    public static int getPreviewMaxSize(Context context) {
        return Math.min(DisplayUtil.getScreenWidth(context), previewMaxDimension);
    }

    /**
     * A fixed mapping that does not depend on memory or stored sizes: low gives 1280, normal 1600
     * and higher 1920, while super-higher and any unknown grade get 1280.
     */
    public static int getSizeForGrade(int grade) {
        switch (grade) {
            case ScreenUtils.qualityGradeLow:
                return sizeDefault1280;
            case ScreenUtils.qualityGradeNormal:
                return sizeHigher1600;
            case ScreenUtils.qualityGradeHigher:
                return sizeSuperHigher1920;
            default:
                return sizeDefault1280;
        }
    }

    /**
     * Each tier includes its upper bound, so exactly 1024 MB lands in the first tier. Every call
     * overwrites the low, normal and higher sizes. Only the tier above 3072 MB writes the
     * super-higher size and logs high_res_qualify; the lower tiers leave any earlier super-higher
     * value in place, so hasSuperHigherQuality stays true.
     */
    public static void initQualitySizes(Context context) {
        if (context == null) {
            return;
        }

        long memory = AppTools.getTotalMemoryMb();

        // Example: 2500 MB skips the first two tiers and stores 1280, 1600 and 1920.
        if (memory <= 1024) {

            getImageConfig(context).putInt(qualityLowKey, sizeLow640);
            getImageConfig(context).putInt(qualityNormalKey, sizeNormal854);
            getImageConfig(context).putInt(qualityHigherKey, sizeHigher1280);
        } else if (memory <= 2048) {
            getImageConfig(context).putInt(qualityLowKey, sizeNormal854);
            getImageConfig(context).putInt(qualityNormalKey, sizeHigher1280);
            getImageConfig(context).putInt(qualityHigherKey, sizeHigher1600);
        } else if (memory <= 3072) {
            getImageConfig(context).putInt(qualityLowKey, sizeHigher1280);
            getImageConfig(context).putInt(qualityNormalKey, sizeHigher1600);
            getImageConfig(context).putInt(qualityHigherKey, sizeSuperHigher1920);
        } else {
            getImageConfig(context).putInt(qualityLowKey, sizeHigher1280);
            getImageConfig(context).putInt(qualityNormalKey, sizeHigher1600);
            getImageConfig(context).putInt(qualityHigherKey, maxSize2160);
            getImageConfig(context).putInt(qualitySuperHigherKey, maxSize3265);
            StatisticsAgent.logEvent("high_res_qualify");
        }
    }

    /**
     * Auto-save defaults to true, but a null context reports false.
     */
    public static boolean isAutoSavePhoto(Context context) {
        if (context == null) {
            return false;
        }
        return getImageConfig(context).getBoolean(autoSaveKey, true);
    }

    public static boolean isTakeSoundOn(Context context) {
        if (context == null) {
            return false;
        }
        return getImageConfig(context).getBoolean(takeSoundKey, false);
    }

    public static boolean isSaveOriginal(Context context) {
        if (context == null) {
            return false;
        }
        return getImageConfig(context).getBoolean(saveOriginalKey, false);
    }

    /**
     * In this class, only the top tier of initQualitySizes writes this key, so this returns true
     * only after that tier has run. The context is not checked for null.
     */
    public static boolean hasSuperHigherQuality(Context context) {
        return getImageConfig(context).containsKey(qualitySuperHigherKey);
    }

    /**
     * Accepts any int; getQualitySize treats any value outside 0 to 2 as super-higher.
     */
    public static void setQualityGrade(Context context, int qualityGrade) {
        if (context == null) {
            return;
        }

        getImageConfig(context).putInt(qualityGradeKey, qualityGrade);
    }

    public static void setSaveOriginal(Context context, boolean is) {
        if (context == null) {
            return;
        }
        getImageConfig(context).putBoolean(saveOriginalKey, is);
    }

    public static void setAutoSavePhoto(Context context, boolean is) {
        if (context == null) {
            return;
        }
        getImageConfig(context).putBoolean(autoSaveKey, is);
    }

    public static void setTakeSound(Context context, boolean is) {
        if (context == null) {
            return;
        }
        getImageConfig(context).putBoolean(takeSoundKey, is);
    }

    private static final String trialStatusKey = "TRIAL_STATUS";
    private static final String trialResetKey = "TRIAL_RESET_DUE";

    /**
     * Defaults to 0 when nothing is stored; these trial accessors do not check the context for
     * null.
     */
    public static int getTrialStatus(Context context) {
        return getImageConfig(context).getInt(trialStatusKey, 0);
    }

    public static void setTrialStatus(Context context, int status) {
        getImageConfig(context).putInt(trialStatusKey, status);
    }

    public static boolean shouldResetTrial(Context context) {
        return getImageConfig(context).getBoolean(trialResetKey, false);
    }

    /**
     * The picture-quality red dot points at the super-higher grade, so it shows only where that grade exists.
     */
    public static boolean isQualityRedDotEnabled(Context context) {
        // The short-circuit makes a null context return false without touching the store.
        return context != null && hasSuperHigherQuality(context);
    }
}
