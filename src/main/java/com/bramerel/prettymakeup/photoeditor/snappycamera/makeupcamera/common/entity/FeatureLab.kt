/*
 * Decides whether the feature lab is open by scanning a nullable list of feature demos for one
 * fixed name.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity

class FeatureLab(val length: Int, val featureDemoInfos: ArrayList<FeatureDemoInfo>?) {

    /**
     * Returns true only when some entry is named exactly "MuscleSticker". A null or empty list
     * gives false, and length is not consulted.
     */
    fun isFeatureLabOpen(): Boolean {
        if (featureDemoInfos == null) {
            return false
        } else {
            if (featureDemoInfos.isEmpty()) {
                return false
            }
            var result = false
            // The loop keeps running after a match, so one or several matching entries give the
            // same true result.
            for (item in featureDemoInfos) {
                if ("MuscleSticker" == item.featureDemoName) {
                    result = true
                }
            }
            return result
        }
    }
}
