/*
 * Gives renderers the device performance grade.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.content.Context;

import com.renvozo.library.devicelevel.CpuGpuLevelStrategy;
import com.renvozo.library.devicelevel.MemoryLevelStrategy;

/**
 * Device facts the renderers ask for.
 */
public class DeviceInfoHelper {

    public static class ScreenUtils {

        /**
         * 0 low end, 1 middle, 2 and 3 high end. Until the CPU/GPU level has been computed the
         * memory strategy decides (0 or 2).
         */
        public static int getDeviceGradeLevel(Context context) {
            // A new memory strategy is created on every call and passed as the fallback.
            return CpuGpuLevelStrategy.INSTANCE.deviceLevel(context, new MemoryLevelStrategy());
        }
    }
}
