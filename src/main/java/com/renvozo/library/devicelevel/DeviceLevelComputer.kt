/*
 * Computes a device tier once per SDK level and app version, caches it in CachedSharedPreferences
 * and serves it from an in-memory field. init starts a background compute, deviceLevelSync
 * computes on the calling thread if needed, and deviceLevel only reads the field. Subclasses
 * supply computeDeviceLevel and set the two protected code fields while doing so. LEVEL_FALLBACK
 * in computedLevel also means "not computed", so an unclassifiable device is recomputed on every
 * compute call.
 */
package com.renvozo.library.devicelevel

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.WorkerThread
import com.renvozo.library.devicelevellib.utils.CachedSharedPreferences

abstract class DeviceLevelComputer {
    private var computedLevel = LevelConstants.LEVEL_FALLBACK
    protected var levelSourceCode: Int = -1
    protected var cpuMappingFailedCode: Int = -1

    /**
     * 是否产生映射失败
     * @return -1:没有产生cpu映射失败，0：map比较成功之后得到的   1：没有解析出cpu model   2：在map中没有找到这个cpu
     */
    fun cpuMappingFailedCode(): Int {
        return cpuMappingFailedCode
    }

    /**
     * 已计算出分档时返回分档来源码，否则返回 -1
     */
    fun levelSourceCode(): Int {
        return if (computedLevel == LevelConstants.LEVEL_FALLBACK) {
            -1
        } else levelSourceCode
    }

    private fun compute(context: Context) {
        // 版本号作为缓存 key 的一部分，读取失败时使用 17
        var vers = 17
        try {
            val c = Class.forName("com.renvozo.library.b.n.a")
            // This needs a no-argument constructor and a versionCode method returning Int; any
            // other outcome keeps the default.
            vers = c.getMethod("versionCode").invoke(c.newInstance()) as Int
        } catch (e: Exception) {
        }

        // Keys embed the SDK level and version, e.g. device_level_33_17, so a change in either
        // forces a new computation.
        val levelSP: String = "device_level_" + Build.VERSION.SDK_INT + "_" + vers
        val levelSourceCodeSP: String = "device_level_source_code_" + Build.VERSION.SDK_INT + "_" + vers
        val cpuMappingFailedCodeSp: String = "cpu_mapping_failed_code_" + Build.VERSION.SDK_INT + "_" + vers

        computedLevel = CachedSharedPreferences.getInstance(context).getInt(levelSP, LevelConstants.LEVEL_FALLBACK)
        levelSourceCode = CachedSharedPreferences.getInstance(context).getInt(levelSourceCodeSP, -1)
        cpuMappingFailedCode = CachedSharedPreferences.getInstance(context).getInt(cpuMappingFailedCodeSp, -1)

        // A cached fallback level or a missing source code triggers recomputation, and all three
        // values are then written, even a fallback result.
        if (computedLevel == LevelConstants.LEVEL_FALLBACK || levelSourceCode == -1) {
            computedLevel = computeDeviceLevel(context)
            CachedSharedPreferences.getInstance(context).putInt(levelSP, computedLevel)
            CachedSharedPreferences.getInstance(context).putInt(levelSourceCodeSP, levelSourceCode)
            CachedSharedPreferences.getInstance(context).putInt(cpuMappingFailedCodeSp, cpuMappingFailedCode)
        }
    }


    /**
     * 判断 level 级别，包括读取 SharedPreferences， 并在子线程中计算和存储 SharedPreferences
     */

    @SuppressLint("WildThread")
    @JvmOverloads
    fun init(context: Context, delayInit: Long = 0) {
        if (computedLevel != LevelConstants.LEVEL_FALLBACK) {
            return
        }
        // Only the application context is kept by the background thread, not the caller's context.
        val appContext = context.applicationContext
        val thread = Thread(Runnable {
            if (delayInit > 0) {
                Thread.sleep(delayInit)
            }
            compute(appContext)
        }, LevelConstants.LEVEL_STRATEGY_TAG)
        thread.start()
    }

    /**
     * 如果尚未计算完成，会在当前线程读取 SharedPreferences 并计算分档，请在子线程调用。
     *
     * @param fallback 仍无法得到分档时使用的策略
     *
     * @return 分档级别
     */
    @WorkerThread
    @JvmOverloads
    fun deviceLevelSync(context: Context, fallback: LevelStrategy? = null): Int {
        if (computedLevel == LevelConstants.LEVEL_FALLBACK) {
            compute(context)
        }
        if (computedLevel == LevelConstants.LEVEL_FALLBACK) {
            if (fallback != null) {
                // The fallback strategy's result is returned but never cached, so it runs again on
                // each call.
                return fallback.level(context)
            } else {
                return LevelConstants.LEVEL_FALLBACK
            }
        }
        return computedLevel
    }

    /**
     * 请务必先确保 [init] 方法已经做过计算。
     *
     * 如果尚未计算完成，会使用 fallback 策略计算，没有 fallback 时返回分档默认值。
     * 请确保做好返回结果为分档默认值状态下的处理。
     *
     * @return 分档级别
     */
    @JvmOverloads
    fun deviceLevel(context: Context, fallback: LevelStrategy? = null): Int {
        var level = LevelConstants.LEVEL_FALLBACK
        // This never computes or reads preferences, so until init's thread finishes it gives the
        // fallback strategy's answer or LEVEL_FALLBACK.
        if (computedLevel == LevelConstants.LEVEL_FALLBACK) {
            if (fallback != null) {
                level = fallback.level(context)
            }
        } else {
            level = computedLevel
        }
        return level
    }

    @Deprecated("", ReplaceWith("levelSourceCode()"))
    fun levelSource(): String {
        var name = LevelConstants.FALLBACK_SOURCE_NAME
        if (computedLevel != LevelConstants.LEVEL_FALLBACK) {
            // Codes outside the five SOURCE_ constants leave FALLBACK_SOURCE_NAME.
            when (levelSourceCode) {
                LevelStrategy.SOURCE_FULL_CPU_MODEL
                -> name = "fullCpuModelMapping"
                LevelStrategy.SOURCE_MAIN_CPU_MODEL
                -> name = "mainCpuModelMapping"
                LevelStrategy.SOURCE_CPU_PRODUCT_COMPARE
                -> name = "cpuProductCompare"
                LevelStrategy.SOURCE_GPU_MAPPING
                -> name = "gpuMapping"
                LevelStrategy.SOURCE_CPU_FREQ
                -> name = "cpuFreq"
            }
        }
        return name
    }

    /**
     * compute caches the returned level together with the two code fields set during the call.
     */
    protected abstract fun computeDeviceLevel(context: Context): Int
}
