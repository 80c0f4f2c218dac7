/*
 * Weights: a bias, numeric weights by name, and weight lists by category.
 */
package com.renvozo.library.devicelevellib.model

data class Weights(
    val bias: Float,
    val numeric: Map<String, Float>,
    val category: Map<String, List<Float>>
)
