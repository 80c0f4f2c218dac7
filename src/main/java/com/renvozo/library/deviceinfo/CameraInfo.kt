/*
 * Opens a legacy android.hardware.Camera by id and keeps a snapshot of its Camera.Parameters.
 * Every capability query reads from that snapshot. openCamera must be called first: until then, or
 * if opening fails, the getters fall back to an empty string, zero, false, an empty list or null.
 * releaseCamera stops preview and releases the device but leaves the stored parameters in place,
 * so the getters keep answering from the last snapshot.
 */
package com.renvozo.library.deviceinfo

import android.hardware.Camera

import androidx.annotation.RequiresPermission

internal class CameraInfo {

    private var camera: Camera? = null
    /**
     * Set only through setParameters when openCamera succeeds, and never refreshed afterwards.
     */
    private var parameters: Camera.Parameters? = null

    private fun setParameters(parameters: Camera.Parameters?) {
        this.parameters = parameters
    }

    // 获取摄像头参数组成的 key value 串
    fun getFlattenedParameters(): String {
        // Gives an empty string while no parameters have been captured.
        return parameters?.flatten() ?: ""
    }

    // 获取最大检测人脸个数
    fun getMaxNumDetectedFaces(): Int {
        return parameters?.getMaxNumDetectedFaces() ?: 0
    }

    // 获取最大对焦区域数量
    fun getMaxNumFocusAreas(): Int {
        return parameters?.getMaxNumFocusAreas() ?: 0
    }

    // 获取最大的测光区域数量
    fun getMaxNumMeteringAreas(): Int {
        return parameters?.getMaxNumMeteringAreas() ?: 0
    }

    // 获取当前测光区列表
    fun getMeteringAreas(): List<Camera.Area>? {
        return parameters?.getMeteringAreas()
    }

    fun getParameters(): Camera.Parameters? {
        return parameters
    }

    fun getPictureSizes(): List<String> {
        // Each supported size becomes "height,width", so a 1920x1080 size yields "1080,1920". With
        // no parameters the list is empty rather than null.
        return kotlin.collections.ArrayList<String>().apply {
            parameters?.let { params ->
                params.getSupportedPictureSizes().forEach {
                    add("${it.height},${it.width}")
                }
            }
        }
    }

    fun getPreviewSizes(): List<String> {
        // Uses the same height-first format as getPictureSizes.
        return kotlin.collections.ArrayList<String>().apply {
            parameters?.let { params ->
                params.getSupportedPreviewSizes().forEach {
                    add("${it.height},${it.width}")
                }
            }
        }
    }

    // 返回支持的抗频闪取值列表
    fun getSupportedAntibanding(): List<String>? {
        return parameters?.getSupportedAntibanding()
    }

    // 返回支持色彩效果(取系统参数)的取值列表。
    fun getSupportedColorEffects(): List<String>? {
        return parameters?.getSupportedColorEffects()
    }

    // 返回输出支持的闪光模式的列表 。
    fun getSupportedFlashModes(): List<String>? {
        return parameters?.getSupportedFlashModes()
    }

    fun getFocusAreas(): List<Camera.Area>? {
        return parameters?.getFocusAreas()
    }

    // 返回支持对焦模式的取值列表(取系统参数)。
    fun getSupportedFocusModes(): List<String>? {
        return parameters?.getSupportedFocusModes()
    }

    //支持的场景模式（取系统参数）
    fun getSupportedSceneModes(): List<String>? {
        return parameters?.getSupportedSceneModes()
    }

    //返回支持的白平衡列表
    fun getSupportedWhiteBalance(): List<String>? {
        return parameters?.getSupportedWhiteBalance()
    }

    //获取缩放比例
    fun getZoomRatios(): List<Int>? {
        return parameters?.getZoomRatios()
    }

    //是否支持平滑缩放
    fun isSmoothZoomSupported(): Boolean {
        return parameters?.isSmoothZoomSupported() ?: false
    }

    //是否支持视频的稳定
    fun isVideoStabilizationSupported(): Boolean {
        return parameters?.isVideoStabilizationSupported() ?: false
    }

    //是否支持缩放
    fun isZoomSupported(): Boolean {
        return parameters?.isZoomSupported() ?: false
    }

    /**
     * 打开相机硬件
     */
    @RequiresPermission("android.permission.CAMERA")
    fun openCamera(cameraId: Int) {
        try {
            // If open throws, the exception is swallowed, and camera and parameters keep whatever
            // values they had before.
            camera = Camera.open(cameraId)
            camera?.let {
                val parameters = it.parameters
                setParameters(parameters)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 关闭相机硬件
     */
    fun releaseCamera(): Boolean {
        camera?.apply {
            stopPreview()
            release()
        }
        // Cleared so that a second call does nothing. The parameters field is left set.
        camera = null
        return false
    }
}
