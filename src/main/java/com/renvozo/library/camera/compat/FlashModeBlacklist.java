/*
 * Answers, per flash mode, whether the current device may use it, by matching Build.MODEL
 * case-insensitively against fixed model lists. A static switch picks the rule for
 * isFlashModeSupported: while it is on, the mode is ignored and only a brand check on the board or
 * manufacturer counts; while it is off, the model lists apply. isFlashModeAllowed reads a separate
 * set of lists and ignores the switch.
 */
package com.renvozo.library.camera.compat;

import android.hardware.Camera;
import android.os.Build;

public class FlashModeBlacklist {

    private static boolean enabled = true;
    /**
     * Models refused auto flash while the switch is off; the static block points the on, off and
     * torch fields at this same array, so a model listed here is refused all four modes.
     */
    private static final String[] autoModels = new String[]{
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm",
    };
    private static final String[] onModels;
    private static final String[] offModels;
    private static final String[] torchModels;

    static {
        onModels = autoModels;
        offModels = onModels;
        torchModels = onModels;
    }

    /**
     * Read only by isFlashModeAllowed; all four are empty, so that method returns true for every
     * non-null mode.
     */
    private static final String[] autoExtraModels = new String[]{};
    private static final String[] onExtraModels = new String[]{};
    private static final String[] offExtraModels = new String[]{};
    private static final String[] torchExtraModels = new String[]{};

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * While enabled, returns true only when Build.BOARD or Build.MANUFACTURER equals the fixed
     * brand string ignoring case, whatever flashMode holds, even null. While disabled, returns
     * false on the first entry of that mode's list equal to Build.MODEL; modes outside the four
     * cases return true, and a null mode throws NullPointerException from the string switch.
     */
    public static boolean isFlashModeSupported(String flashMode) {
        if (enabled) {
            // 仅品牌自有机型支持
            return "Meitu".equalsIgnoreCase(Build.BOARD) || "Meitu".equalsIgnoreCase(Build.MANUFACTURER);
        } else {
            switch (flashMode) {
                case Camera.Parameters.FLASH_MODE_AUTO:
                    for (String model : autoModels) {
                        if (model.equalsIgnoreCase(Build.MODEL)) {
                            return false;
                        }
                    }
                    break;
                case Camera.Parameters.FLASH_MODE_ON:
                    for (String model : onModels) {
                        if (model.equalsIgnoreCase(Build.MODEL)) {
                            return false;
                        }
                    }
                    break;
                case Camera.Parameters.FLASH_MODE_OFF:
                    for (String model : offModels) {
                        if (model.equalsIgnoreCase(Build.MODEL)) {
                            return false;
                        }
                    }
                    break;
                case Camera.Parameters.FLASH_MODE_TORCH:
                    for (String model : torchModels) {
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

    /**
     * Same flow as the disabled branch of isFlashModeSupported, over the extra lists only; a null
     * flashMode throws NullPointerException from the string switch.
     */
    public static boolean isFlashModeAllowed(String flashMode) {
        switch (flashMode) {
            case Camera.Parameters.FLASH_MODE_AUTO:
                for (String model : autoExtraModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FLASH_MODE_ON:
                for (String model : onExtraModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                for (String model : offExtraModels) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case Camera.Parameters.FLASH_MODE_TORCH:
                for (String model : torchExtraModels) {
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
