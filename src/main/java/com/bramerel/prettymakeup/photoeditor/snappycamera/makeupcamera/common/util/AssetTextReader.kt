/*
 * Reads an asset file as text in the platform default charset, and can keep the result in a
 * process-wide map keyed by file name.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util

import android.content.res.AssetManager
import java.nio.charset.Charset

object AssetTextReader {
    private val cache = mutableMapOf<String, String>()

    /**
     * Return asset file content
     */
    fun readAsset(assetManager: AssetManager, fileName: String, useCache: Boolean): String? {
        // The cache is checked whatever useCache says, so a file cached once is served from memory
        // even on later calls passing false.
        if (cache.containsKey(fileName)) {
            return cache[fileName]
        }
        val open = assetManager.open(fileName)
        val content = open.use {
            open.readBytes().toString(Charset.defaultCharset())
        }
        if (useCache) {
            cache[fileName] = content
        }
        return content
    }
}
