/*
 * Checks Build.MODEL against fixed model-name lists so callers can branch on particular devices,
 * and in one case on API level too. Each check scans its array with contentEquals, which needs
 * exact, case-sensitive text.
 */
package com.renvozo.library.bitmaps;

import android.os.Build;

public class DeviceCompat {

    private static String[] g8142Models = {"G8142"};
    private static String[] nexusModels = {"U9180", "Nexus 6P", "Nexus 6"};
    private static String[] nexus5xModels = {"Nexus 5X",};
    private static String[] gt7100Models = {"GT-N7100"};

    public static boolean isNotG8142(){
        for (int i = 0; i < g8142Models.length; ++i) {
            if(g8142Models[i].contentEquals(Build.MODEL)){
                return false;
            }
        }
        return true;
    }

    /**
     * With includeNexus6 true it matches any of the three nexusModels entries; with false it tests
     * only nexus5xModels, so a "Nexus 6P" then yields false.
     */
    public static boolean isNexusDevice(boolean includeNexus6){
        if(includeNexus6) {
            for (int i = 0; i < nexusModels.length; ++i) {
                if (nexusModels[i].contentEquals(Build.MODEL)) {
                    return true;
                }
            }
        }else {
            for (int i = 0; i < nexus5xModels.length; ++i) {
                if (nexus5xModels[i].contentEquals(Build.MODEL)) {
                    return true;
                }
            }
        }
        return false;
    }
    public static boolean isSdk18AndNotGtN7100(){
        // Below API 18 the model is never looked at; from 18 up the result is true unless the
        // model is exactly "GT-N7100".
        if(Build.VERSION.SDK_INT < 18){
            return false;
        }

        for (int i = 0; i < gt7100Models.length; ++i) {
            if(gt7100Models[i].contentEquals(Build.MODEL)){
                return false;
            }
        }
        return true;
    }
}
