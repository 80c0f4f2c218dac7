/*
 * Collects one android.hardware.Camera's capabilities and current settings into a single record,
 * exposed through the MTCamera.CameraOpenResult getters. The constructor fixes id, sensor
 * orientation and facing from Camera.CameraInfo, and readParameters fills in the rest from
 * Camera.Parameters. The first readParameters call reads everything: preview and picture sizes
 * sorted by area, focus and flash modes filtered through compat blacklists by facing, and fps
 * ranges, then derives the support flags. Later calls refresh only exposure and zoom. Setters
 * record the values the caller chose, and resetParams clears those choices.
 */
package com.renvozo.library.camera.basecamera;

import android.hardware.Camera;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.compat.FlashModeBlacklist;
import com.renvozo.library.camera.compat.FocusModeBlacklist;
import com.renvozo.library.camera.compat.PictureSizeBlacklist;
import com.renvozo.library.camera.compat.PreviewSizeBlacklist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机信息参数，包括相机的支持能力的具体信息也有相机当前的参数，例如是前置还背置，以及需要设置的对焦参数，拍摄参数和cameraParameter对象等
 */
public class CameraParamsInfo implements MTCamera.CameraOpenResult {
    /**
     * focusSupported, flashSupported, autoExposureSupported and exposureSupported are derived from
     * the lists and counts below; zoomSupported and videoStabilization are read directly from
     * Camera.Parameters.
     */
    private boolean focusSupported;
    private boolean flashSupported;
    private boolean videoStabilization;
    private boolean zoomSupported;
    private boolean autoExposureSupported;
    private boolean exposureSupported;

    private int orientation;
    /**
     * One of FRONT_FACING, BACK_FACING or EXTERNAL, set once in the constructor; the focus and
     * flash mode filters branch on it.
     */
    private String facing;
    /**
     * Decimal string of the integer id passed to the constructor; for example 1 becomes "1".
     */
    private String cameraId;

    private MTCamera.PictureSize pictureSize;
    private MTCamera.PreviewSize previewSize;
    /**
     * The supported lists start empty and are filled at most once, because each read method
     * returns early when its list already has entries.
     */
    private List<MTCamera.PreviewSize> previewSizes = new ArrayList<>();
    private List<MTCamera.PictureSize> pictureSizes = new ArrayList<>();
    private int[] fpsRange;
    private List<int[]> fpsRanges = new ArrayList<>();
    private List<String> focusModes = new ArrayList<>();
    private List<String> flashModes = new ArrayList<>();
    private int minExposure;
    private int maxExposure;
    private float maxZoom;
    private float zoomValue;
    private String currentFlashMode;
    private String currentFocusMode;
    private int displayOrientation;
    private int displayRotation;
    /**
     * Set by setAspectRatio, returned by getFocusCallback and cleared by resetParams.
     */
    private MTCamera.CameraAspectRatio focusCallback;
    private int exposureCompensation;
    private int pictureRotation;

    // 手机某一个镜头，最多支持多少个对焦点
    private int maxFocusAreas;
    // 手机某一个镜头，最多支持多少个测光点
    private int maxMeteringAreas;

    /**
     * Last Parameters object passed to readParameters; while it is null, the next call takes the
     * full-read branch.
     */
    private Camera.Parameters cameraParameters;

    /**
     * Only id, orientation and facing are known here; every other field stays at its default until
     * readParameters runs.
     */
    public CameraParamsInfo(int cameraId, Camera.CameraInfo info) {
        this.cameraId = String.valueOf(cameraId);
        readOrientation(info);
        readFacing(info);
    }

    /**
     * Relies on readFocusModes and readMaxFocusAreas having run first, which is the order
     * readParameters uses.
     */
    private void updateFocusSupported() {
        //焦点数量不为0且对焦模式支持自动对焦，才算支持焦点对焦
        focusSupported = maxFocusAreas > 0 && focusModes.contains("auto");
    }

    /**
     * True when at least one flash mode survived conversion and the blacklist filter in
     * readFlashModes, so it must run after that call.
     */
    private void updateFlashSupported() {
        flashSupported = !flashModes.isEmpty();
    }

    /**
     * Backs isFocusSupported: true when the lens reports at least one metering area.
     */
    private void updateAutoExposureSupported() {
        autoExposureSupported = maxMeteringAreas > 0;
    }

    /**
     * Backs isAutoExposureSupported: true when either compensation bound is nonzero, so a device
     * reporting min 0 and max 0 counts as unsupported.
     */
    private void updateExposureSupported() {
        exposureSupported = maxExposure != 0 || minExposure != 0;
    }

    private void readOrientation(Camera.CameraInfo info) {
        orientation = info.orientation;
    }

    /**
     * Any facing value other than front or back becomes EXTERNAL.
     */
    private void readFacing(Camera.CameraInfo info) {
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            facing = "FRONT_FACING";
        } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            facing = "BACK_FACING";
        } else {
            facing = "EXTERNAL";
        }
    }

    private void readVideoStabilization(Camera.Parameters parameters) {
        videoStabilization = parameters.isVideoStabilizationSupported();
    }

    /**
     * A null or empty mode leaves the previous currentFocusMode unchanged; the stored value is the
     * name returned by MTCamera.convertFocusMode, not the raw Parameters string. readFlashMode
     * follows the same rule.
     */
    private void readFocusMode(Camera.Parameters parameters) {
        String mode = parameters.getFocusMode();
        if (!TextUtils.isEmpty(mode)) {
            currentFocusMode = MTCamera.convertFocusMode(mode);
        }
    }

    private void readFlashMode(Camera.Parameters parameters) {
        String mode = parameters.getFlashMode();
        if (!TextUtils.isEmpty(mode)) {
            currentFlashMode = MTCamera.convertFlashMode(mode);
        }
    }

    /**
     * Keeps only allowed sizes, then sorts them smallest area first, so 640x480 (307200 pixels)
     * comes before 1280x720 (921600 pixels). readPictureSizes does the same for picture sizes.
     */
    private void readPreviewSizes(Camera.Parameters parameters) {
        if (!previewSizes.isEmpty()) {
            return;
        }
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : sizes) {
            MTCamera.PreviewSize cameraSize = new MTCamera.PreviewSize(size.width, size.height);
            if (PreviewSizeBlacklist.isPreviewSizeAllowed(cameraSize)) {
                previewSizes.add(cameraSize);
            }
        }
        Collections.sort(previewSizes, new SizeComparator());
    }

    private void readPictureSizes(Camera.Parameters parameters) {
        if (!pictureSizes.isEmpty()) {
            return;
        }
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        for (Camera.Size size : sizes) {
            MTCamera.PictureSize cameraSize = new MTCamera.PictureSize(size.width, size.height);
            if (PictureSizeBlacklist.isPictureSizeAllowed(cameraSize)) {
                pictureSizes.add(cameraSize);
            }
        }
        Collections.sort(pictureSizes, new SizeComparator());
    }

    private void readMaxFocusAreas(Camera.Parameters parameters) {
        maxFocusAreas = parameters.getMaxNumFocusAreas();
    }

    /**
     * When Parameters reports null, the list stays empty. Each raw mode is converted, and modes
     * that convert to null are dropped. Front and back cameras are checked against different
     * blacklist methods, while an EXTERNAL camera keeps every converted mode.
     */
    private void readFocusModes(Camera.Parameters parameters) {
        if (!focusModes.isEmpty()) {
            return;
        }
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        String convertedFocus;
        for (String mode : modes) {
            convertedFocus = MTCamera.convertFocusMode(mode);
            if (convertedFocus == null) {
                continue;
            }
            if ("FRONT_FACING".equals(getFacing()) && !FocusModeBlacklist.isFocusModeSupported(convertedFocus)) {
                //前置摄像头不支持当前对焦模式，则不存入
                continue;
            }
            if ("BACK_FACING".equals(getFacing()) && !FocusModeBlacklist.isFocusModeAllowed(convertedFocus)) {
                //后置摄像头不支持当前对焦模式，则不存入
                continue;
            }
            focusModes.add(convertedFocus);
        }
    }

    /**
     * Same scheme as readFocusModes, using FlashModeBlacklist; an empty result makes
     * flashSupported false.
     */
    private void readFlashModes(Camera.Parameters parameters) {
        if (!flashModes.isEmpty()) {
            return;
        }
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null) {
            return;
        }
        String convertedFlash;
        for (String mode : modes) {
            convertedFlash = MTCamera.convertFlashMode(mode);
            if (convertedFlash == null) {
                continue;
            }
            if ("FRONT_FACING".equals(getFacing()) && !FlashModeBlacklist.isFlashModeSupported(convertedFlash)) {
                //前置摄像头不支持当前闪光灯模式，则不存入
                continue;
            }
            if ("BACK_FACING".equals(getFacing()) && !FlashModeBlacklist.isFlashModeAllowed(convertedFlash)) {
                //后置摄像头不支持当前闪光灯模式，则不存入
                continue;
            }
            flashModes.add(convertedFlash);
        }
    }

    private void readMaxMeteringAreas(Camera.Parameters parameters) {
        maxMeteringAreas = parameters.getMaxNumMeteringAreas();
    }

    private void readExposureRange(Camera.Parameters parameters) {
        maxExposure = parameters.getMaxExposureCompensation();
        minExposure = parameters.getMinExposureCompensation();
        exposureCompensation = parameters.getExposureCompensation();
    }

    /**
     * When zoom is unsupported, maxZoom and zoomValue keep their previous values. getMaxZoom and
     * getZoom return int zoom indices, which are stored here as floats.
     */
    private void readZoom(Camera.Parameters parameters) {
        zoomSupported = parameters.isZoomSupported();
        if (zoomSupported) {
            maxZoom = parameters.getMaxZoom();
            zoomValue = parameters.getZoom();
        }
    }

    /**
     * Adds the arrays returned by Parameters as they are; each holds a minimum and maximum rate
     * scaled by 1000, for example {15000, 30000}.
     */
    private void readFpsRanges(Camera.Parameters parameters) {
        if (!fpsRanges.isEmpty()) {
            return;
        }
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        for (int[] range : ranges) {
            fpsRanges.add(range);
        }
    }

    /**
     * 重置参数
     */
    public void resetParams() {
        // Clears only the chosen values; the supported lists, support flags, zoom and exposure
        // data stay as they are.
        previewSize = null;
        pictureSize = null;
        focusCallback = null;
        currentFlashMode = null;
        currentFocusMode = null;
        pictureRotation = 0;
    }

    /**
     * 重置当前相机的zoom参数
     */
    public void setCurrentZoomValue(float zoom) {
        zoomValue = zoom;
    }

    /**
     * 重置当前相机的exposureCompensation参数
     */
    public void setExposureCompensation(int compensation) {
        exposureCompensation = compensation;
    }

    /**
     * 当前的Camera.Parameters信息更新接口
     */
    void readParameters(Camera.Parameters parameters) {
        // 首次读取全部参数，之后只更新曝光和缩放参数
        if (cameraParameters == null) {
            // Order matters: the lists and area counts are read before the update calls that
            // derive the flags from them.
            readPreviewSizes(parameters);
            readPictureSizes(parameters);

            readFocusModes(parameters);
            readFpsRanges(parameters);
            readMaxFocusAreas(parameters);
            readMaxMeteringAreas(parameters);
            updateFocusSupported();
            updateAutoExposureSupported();

            readFlashModes(parameters);
            updateFlashSupported();
            readExposureRange(parameters);
            updateExposureSupported();

            readZoom(parameters);

            readFocusMode(parameters);
            readFlashMode(parameters);

            readVideoStabilization(parameters);
        } else {
            // Later calls refresh only the exposure range, current compensation and zoom. Sizes,
            // modes and flags stay as first read, and the list readers would return early anyway
            // because their lists are no longer empty.
            readExposureRange(parameters);
            readZoom(parameters);
        }
        // Stored after reading, so the full branch runs on the first call only.
        cameraParameters = parameters;
    }

    public void setAspectRatio(@NonNull MTCamera.CameraAspectRatio focusCallback) {
        this.focusCallback = focusCallback;
    }

    /**
     * 更新当前的拍照尺寸信息
     */
    public void setPictureSize(@NonNull MTCamera.PictureSize pictureSize) {
        this.pictureSize = pictureSize;
    }

    /**
     * 更新当前的预览尺寸信息
     */
    public void setPreviewSize(@NonNull MTCamera.PreviewSize previewSize) {
        this.previewSize = previewSize;
    }

    /**
     * 更新当前的闪光灯模式信息
     */
    public void setFlashMode(@NonNull String flashMode) {
        currentFlashMode = flashMode;
    }

    /**
     * 更新当前的预览帧率数据信息
     */
    public void setFpsRange(int[] fpsRange) {
        // Stores the array reference as given.
        this.fpsRange = fpsRange;
    }

    @Override
    public int[] getFpsRange() {
        return fpsRange;
    }

    @Override
    public int getMaxFocusAreas() {
        return maxFocusAreas;
    }

    /**
     * 更新当前的拍照旋转角度信息
     */
    public void setPictureRotation(int count) {
        pictureRotation = count;
    }

    /**
     * 更新当前的对焦模式信息
     */
    public void setFocusMode(@NonNull String mode) {
        currentFocusMode = mode;
    }

    @Override
    public int getMaxMeteringAreas() {
        return maxMeteringAreas;
    }

    /**
     * 更新当前的预览显示方向信息
     */
    public void setDisplayOrientation(int count) {
        displayOrientation = count;
    }

    @Override
    public String getCameraId() {
        return cameraId;
    }

    /**
     * 更新当前的屏幕旋转信息
     */
    public void setDisplayRotation(int count) {
        displayRotation = count;
    }

    @Override
    public boolean isFocusModeSupported() {
        return focusSupported;
    }

    @Override
    public int getMinExposureCompensation() {
        return minExposure;
    }

    @Override
    public int getMaxExposureCompensation() {
        return maxExposure;
    }

    @Override
    public String getFacing() {
        return facing;
    }

    @Override
    @Nullable
    public String getCurrentFlashMode() {
        return currentFlashMode;
    }

    @Override
    public float getCurrentZoomValue() {
        return zoomValue;
    }

    @Override
    public boolean isFocusSupported() {
        // Returns the metering-area flag computed by updateAutoExposureSupported.
        return autoExposureSupported;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public MTCamera.PreviewSize getPreviewSize() {
        return previewSize;
    }

    /**
     * Returns the internal list itself, so changes made through the returned list change this
     * record; the other list getters behave the same way.
     */
    @Override
    public List<MTCamera.PreviewSize> getPreviewSizes() {
        return previewSizes;
    }

    @Override
    public float getMaxZoom() {
        // Returns the same value as getMaxZoomValue.
        return maxZoom;
    }

    @Override
    public MTCamera.CameraAspectRatio getFocusCallback() {
        return focusCallback;
    }

    @Override
    public List<MTCamera.PictureSize> getPictureSizes() {
        return pictureSizes;
    }

    @Override
    public int getExposureCompensation() {
        return exposureCompensation;
    }

    @Override
    public MTCamera.PictureSize getPictureSize() {
        return pictureSize;
    }

    @Override
    public boolean isFlashSupported() {
        return flashSupported;
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return videoStabilization;
    }

    @Override
    public List<String> getFocusModes() {
        return focusModes;
    }

    @Override
    public String getCurrentFocusMode() {
        return currentFocusMode;
    }

    @Override
    public float getMaxZoomValue() {
        return maxZoom;
    }

    @Override
    public boolean isZoomSupported() {
        return zoomSupported;
    }

    @Override
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    @Override
    public int getPictureOrientation() {
        return pictureRotation;
    }

    @Override
    public int getDisplayRotation() {
        return displayRotation;
    }

    @Override
    public boolean isAutoExposureSupported() {
        // Returns the exposure-compensation flag computed by updateExposureSupported.
        return exposureSupported;
    }

    @Override
    public List<String> getFlashModes() {
        return flashModes;
    }

    @Override
    public List<int[]> getPreviewFpsRanges() {
        return fpsRanges;
    }

    @Override
    public String toString() {
        // Multi-line dump of id, orientation, facing, support flags, supported lists and the
        // current choices; fps, zoom and exposure values are not included.
        return "\n" +
                "{\n" +
                "   Camera ID: " + cameraId + "\n" +
                "   Orientation: " + orientation + "\n" +
                "   Facing: " + facing + "\n" +
                "   Is focus supported: " + focusSupported + "\n" +
                "   Is flash supported: " + flashSupported + "\n" +
                "   Supported flash modes: " + flashModes + "\n" +
                "   Current flash mode: " + currentFlashMode + "\n" +
                "   Supported focus modes: " + focusModes + "\n" +
                "   Current focus mode: " + currentFocusMode + "\n" +
                "   Supported picture sizes: " + pictureSizes + "\n" +
                "   Current picture size: " + pictureSize + "\n" +
                "   Supported preview sizes: " + previewSizes + "\n" +
                "   Current preview size: " + previewSize + "\n" +
                "}";
    }

    // 按面积从小到大排序
    private static class SizeComparator implements Serializable, Comparator {

        /**
         * Orders by pixel count using the difference of the width*height products. For 1920x1080
         * against 1280x720 this gives 2073600 - 921600 = 1152000, which is positive, so the larger
         * size sorts later.
         */
        public int compareSizes(MTCamera.CameraSize lhs, MTCamera.CameraSize rhs) {
            return lhs.width * lhs.height - rhs.width * rhs.height;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            // Raw Comparator: both arguments are cast, so anything other than an
            // MTCamera.CameraSize throws ClassCastException. It serves both the preview and
            // picture size lists.
            return compareSizes((MTCamera.CameraSize) lhs, (MTCamera.CameraSize) rhs);
        }
    }
}
