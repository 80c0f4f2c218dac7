/*
 * Rates a device high (2) only with at least 4096 MB RAM, a first resolution value above 720 and
 * at least four cores, and otherwise low (0). Example: 6144 MB, 1080 and 8 cores gives 2, while
 * 3072 MB gives 0. It never returns middle or fallback.
 */
package com.renvozo.library.devicelevel

import android.content.Context
import com.renvozo.library.deviceinfo.DeviceInfo

class MemoryLevelStrategy : LevelStrategy {

    companion object {
        /**
         * 内存大小 4G 以下为低端机
         */
        private const val LOW_DEVICE_RAM_MB = 4 * 1024

        /**
         * 宽度大于 720 像素为高端机
         */
        private const val HIGH_DEVICE_WIDTH_PIXELS = 720

        /**
         * CPU 核心数
         */
        private const val HIGH_DEVICE_CPU_COUNT = 4
    }

    override fun level(context: Context): Int {
        var isHigh = false
        val deviceInfo = DeviceInfo(context)
        val totalRamMb: Float = deviceInfo.getTotalRamMb()
        //屏幕分辨率
        val width = deviceInfo.getResolution()[0]
        val cpuCores: Int = deviceInfo.getCpuCores()
        if (totalRamMb >= LOW_DEVICE_RAM_MB && width > HIGH_DEVICE_WIDTH_PIXELS && cpuCores >= HIGH_DEVICE_CPU_COUNT) {
            isHigh = true
        }
        return if (isHigh) 2 else 0
    }
}
