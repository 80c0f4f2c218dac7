/*
 * Declares a single-method functional interface returning an integer score, implementable as a
 * lambda.
 */
package com.renvozo.library.devicelevel

/**
 * 分数计算
 */
fun interface LevelScoreProvider {
    fun getScore(): Int
}
