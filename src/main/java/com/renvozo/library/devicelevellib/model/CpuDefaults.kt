/*
 * Shared fallback that JsonUtils uses for missing string fields.
 */
package com.renvozo.library.devicelevellib.model

object CpuDefaults {
    const val EMPTY = ""
}
