/*
 * Decides, per focus mode, whether the current device may use it, by matching Build.MODEL
 * case-insensitively against per-mode lists. isFocusModeSupported reads the main lists and
 * isFocusModeAllowed the extra ones. Every list is empty, so both methods return true for any
 * non-null mode.
 */
package com.renvozo.library.camera.compat;

import android.hardware.Camera;
import android.os.Build;

public class FocusModeBlacklist {

    /**
     * Main lists, one per focus mode, read only by isFocusModeSupported; an entry matching
     * Build.MODEL ignoring case refuses just that mode.
     */
    private static final String[] autoModels = new String[]{};
    private static final String[] continuousPictureModels = new String[]{};
    private static final String[] continuousVideoModels = new String[]{};
    private static final String[] fixedModels = new String[]{};

    /**
     * Extra lists read only by isFocusModeAllowed, with the same matching rule; they are
     * independent of the main lists, so a model must be listed here separately to be refused by
     * that method.
     */
    private static final String[] autoExtraModels = new String[]{};
    private static final String[] continuousPictureExtraModels = new String[]{};
    private static final String[] continuousVideoExtraModels = new String[]{};
    private static final String[] fixedExtraModels = new String[]{};

    /**
     * Returns false on the first entry equal to Build.MODEL ignoring case; modes outside the four
     * cases fall to default and return true, and a null focusMode throws NullPointerException from
     * the string switch.
     */
    public static boolean isFocusModeSupported(String focusMode) {
        switch (focusMode) {
            case Camera.Parameters.FOCUS_MODE_AUTO:
                for (String model : autoModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE:
                for (String model : continuousPictureModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO:
                for (String model : continuousVideoModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FOCUS_MODE_FIXED:
                for (String model : fixedModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Same flow as isFocusModeSupported but over the extra lists, so the two results differ only
     * once those lists hold different models.
     */
    public static boolean isFocusModeAllowed(String focusMode) {
        switch (focusMode) {
            case Camera.Parameters.FOCUS_MODE_AUTO:
                for (String model : autoExtraModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE:
                for (String model : continuousPictureExtraModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO:
                for (String model : continuousVideoExtraModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FOCUS_MODE_FIXED:
                for (String model : fixedExtraModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
