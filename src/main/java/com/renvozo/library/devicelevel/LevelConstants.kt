/*
 * Levels 0 to 3 rank tiers from low to very high, and 4 marks no level as well as not yet
 * computed.
 */
package com.renvozo.library.devicelevel

internal object LevelConstants {
    const val LEVEL_STRATEGY_TAG = "LevelStrategy"
    const val FALLBACK_SOURCE_NAME = "fallback"

    // 分档级别
    const val LEVEL_LOW = 0
    const val LEVEL_MIDDLE = 1
    const val LEVEL_HIGH = 2
    const val LEVEL_VHIGH = 3
    const val LEVEL_FALLBACK = 4
}
