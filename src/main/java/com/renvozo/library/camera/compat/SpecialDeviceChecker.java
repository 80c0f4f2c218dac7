/*
 * Reports whether the device is on a fixed list, comparing manufacturer and model joined by one
 * space exactly, case included, against each entry.
 */
package com.renvozo.library.camera.compat;

import android.os.Build;

/**
 * 判断当前设备是否属于特殊机型
 */
public class SpecialDeviceChecker {

    private static final String[] specialModels = new String[]{
            "nubia NX531J", "vivo vivo Y22iL"
    };

    public static boolean isSpecialDevice() {
        final String model = Build.MANUFACTURER + " " + Build.MODEL;
        for (int i = 0; i < specialModels.length; i++) {
            if (specialModels[i].contentEquals(model)) {
                return true;
            }
        }
        return false;
    }
}
