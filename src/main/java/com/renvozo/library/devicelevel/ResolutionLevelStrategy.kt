/*
 * Rates a device from RAM, the first resolution value, core count, density and storage. It returns
 * 0, 1 or 2 from the first rule that applies, and otherwise defers to computeFallbackLevel, which
 * can also return 4.
 */
package com.renvozo.library.devicelevel

import android.content.Context
import android.os.Build
import com.renvozo.library.deviceinfo.DeviceInfo

class ResolutionLevelStrategy : LevelStrategy {

    /**
     * 兜底策略
     */
    private fun computeFallbackLevel(context: Context): Int {
        val deviceInfo = DeviceInfo(context)
        val totalRamMb = deviceInfo.getTotalRamMb()
        //屏幕分辨率
        val width = deviceInfo.getResolution()[0]
        // Reaching the checks below requires SDK 19 or later, at least 1024 MB RAM and a width of
        // at least 720.
        val isLow = Build.VERSION.SDK_INT < 19 || totalRamMb < 1024 || width < 720
        if (!isLow) {
            val isMiddle = totalRamMb < 1536 && (width >= 720 || width < 1080)
            // Example: with 3072 MB and width 1080, middle does not apply, and since RAM exceeds
            // 2048 with width at least 1080 the result is 2.
            return if (isMiddle) 1 else if (totalRamMb > 2048 && width >= 1080) 2 else 4
        }
        return 0
    }

    override fun level(context: Context): Int {
        val deviceInfo = DeviceInfo(context)
        //内存大小
        val totalRamMb = deviceInfo.getTotalRamMb()
        //屏幕分辨率
        val width = deviceInfo.getResolution()[0]
        val _cpuCores = deviceInfo.getCpuCores()
        var isLow = totalRamMb < 1536 || width < 720 || _cpuCores <= 2

        var isMiddle = !isLow && (totalRamMb < 2048 || deviceInfo.getDensity() < 320)

        val isHigh =
            !isLow && !isMiddle && (totalRamMb > 4096 || deviceInfo.getResolution()[0] >= 1440 || deviceInfo.getTotalStorageGb() > 200)

        val _model = Build.MODEL
        // This one model string, compared case-insensitively, is always rated middle, overriding
        // both the low and high results.
        if ("vivo Y17T".equals(_model, ignoreCase = true)) {
            isLow = false
            isMiddle = true
        }
        if (isLow) {
            return 0
        } else if (isMiddle) {
            return 1
        } else if (isHigh) {
            return 2
        }
        // Reached when not low and not middle, but none of the high conditions holds, e.g. 3072
        // MB, width 1080 and density 440.
        return computeFallbackLevel(context)
    }
}
