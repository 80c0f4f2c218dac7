/*
 * CPU descriptor: its strings default to empty, and level defaults to 4.
 */
package com.renvozo.library.devicelevellib.model

data class Cpu(
    val brand: String = "",
    val major: String = "",
    val minor: String = "",
    val product: String = "",
    val level: Int = 4
)
