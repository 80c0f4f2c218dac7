/*
 * Builds a tree of marker classes, one node for each spot that can show a red dot, grouped by area
 * such as filters, makeup, tools, beauty and picture quality. Only the two leaf classes
 * NewFilterPackage and NewMakeup hold data, a name string. The rest are stateless, so an is test
 * on a parent class matches every item beneath it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot

open class RedDot {

    /**
     * 滤镜新包
     */
    open class Filter : RedDot() {
        /**
         * Marks one new filter pack. Its name stays private and is read only through getPackName.
         */
        class NewFilterPackage(private val packName: String) : Filter() {

            fun getPackName(): String {
                return packName
            }
        }
    }

    open class TakePhotoSound : RedDot()

    open class Makeup : RedDot() {
        class NewMakeup(private val makeupName: String) : Makeup() {
            fun getMakeupName(): String {
                return makeupName
            }
        }
    }
    /**
     * Crop and bokeh items have their own subgroups, so a check on DotCrop matches both Crop45 and
     * Crop54.
     */
    open class DotTools() : RedDot() {
        open class DotCrop() : DotTools() {
            class Crop45() : DotCrop()
            class Crop54() : DotCrop()
        }

        open class DotBokeh() : DotTools() {
            class SmartSelect() : DotBokeh()
        }

        open class Prism : DotTools()
        open class Enhance : DotTools()
    }
    open class MyKit : RedDot()

    open class VipIcon : RedDot()

    open class DotBeauty() : RedDot() {
        open class HairDye : DotBeauty()
        open class Sculpt : DotBeauty() {
            class Eyebrow : Sculpt()
        }
        open class BeautyMagic : DotBeauty() {
            open class RedEyeFix : BeautyMagic()
            open class Contouring : BeautyMagic()
            open class FaceWidth : BeautyMagic()
            open class NoiseSize : BeautyMagic()
            open class Chin : BeautyMagic()
            open class LipSize : BeautyMagic()
        }

    }

    open class PictureQualitySetting : RedDot() {
        open class PictureQualityPro : PictureQualitySetting()
    }
}
