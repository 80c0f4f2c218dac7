/*
 * Keeps one instance, created under synchronized lazy initialization, whose SPConfig named by
 * CONFIG_NAME is built from the app context only when mSpConfig is first read, so no context is
 * needed before then.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase

import com.lanvaria.library.common.util.AppContextHolder
import com.lanvaria.library.common.util.SPConfig
import kotlin.LazyThreadSafetyMode

/**
 *容纳和purchase_config有关的key-value存取
 */
class PurchaseSpConfig private constructor(){
    private val spConfigLazy: Lazy<SPConfig> =
        lazy { SPConfig(AppContextHolder.getContext(), CONFIG_NAME) }

    val mSpConfig: SPConfig by spConfigLazy


    companion object {
        val instance: PurchaseSpConfig by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PurchaseSpConfig()
        }

        const val CONFIG_NAME = "purchase_config"
    }
}
