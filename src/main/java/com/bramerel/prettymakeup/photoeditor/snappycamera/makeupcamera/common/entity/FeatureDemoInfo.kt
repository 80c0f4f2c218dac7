/*
 * Holds one feature demo's name and an integer status, both immutable.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity

class FeatureDemoInfo(
        val featureDemoName: String,
        val status: Int
) {
}
