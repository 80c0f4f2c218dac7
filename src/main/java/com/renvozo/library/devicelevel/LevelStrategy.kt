/*
 * Defines a pluggable level computation, usable as a lambda, plus codes recording which
 * CpuGpuLevelStrategy step produced a level.
 */
package com.renvozo.library.devicelevel

import android.content.Context

fun interface LevelStrategy {
    companion object {
        const val SOURCE_FULL_CPU_MODEL = 0
        const val SOURCE_MAIN_CPU_MODEL = 1
        const val SOURCE_CPU_PRODUCT_COMPARE = 2
        const val SOURCE_GPU_MAPPING = 3
        const val SOURCE_CPU_FREQ = 4
    }
    fun level(context: Context): Int
}
