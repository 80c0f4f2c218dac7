/*
 * Reports a fixed score, returning 14 on every call.
 */
package com.renvozo.library.devicelevellib.level

import com.renvozo.library.devicelevel.LevelScoreProvider

class CpuLevelProvider : LevelScoreProvider {

    override fun getScore(): Int {
        return 14
    }
}
