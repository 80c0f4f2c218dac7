/*
 * Reads a Camera2 CameraCharacteristics once into plain fields and filtered lists, and also holds
 * the per-session settings (chosen preview and picture size, flash mode, zoom ratio, fps range)
 * that other code writes into its public fields. The constructor hands the characteristics to
 * setCharacteristics, which runs the read steps in a fixed order: facing comes first because the
 * focus and flash filters depend on it, then the raw counts and lists, then the derived support
 * flags. Lists are filled only while empty, so a later setCharacteristics call keeps the first
 * results. reset clears only the session settings, not the capabilities.
 */
package com.renvozo.library.camera.basecamera.info;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import androidx.annotation.RequiresApi;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.compat.FlashModeBlacklist;
import com.renvozo.library.camera.compat.PictureSizeBlacklist;
import com.renvozo.library.camera.compat.PreviewSizeBlacklist;
import com.renvozo.library.camera.compat.FocusModeBlacklist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机信息：保存从 CameraCharacteristics 读取的参数，以及相机当前配置的参数。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraInfo implements MTCamera.CameraOpenResult {
    /**
     * Stays null when the constructor got null; every read step is then skipped, and
     * hasFocusRegions and hasMeteringRegions report false.
     */
    public CameraCharacteristics characteristics;
    String cameraId;
    boolean videoStabilizationSupported;
    boolean exposureCompensationSupported;
    boolean meteringSupported;
    /**
     * Current selections; nothing in this class picks them, and reset sets both back to null.
     */
    public MTCamera.PreviewSize previewSize;
    public MTCamera.PictureSize pictureSize;
    int displayRotation;
    public int imageFormat;
    /**
     * Selected fps range as {lower, upper}, kept apart from the offered ranges in fpsRanges; reset
     * sets it to null.
     */
    public int[] fpsRange;
    /**
     * One of BACK_FACING, FRONT_FACING or EXTERNAL as set by readLensFacing; for any other
     * LENS_FACING value it stays null, and then neither facing filter applies.
     */
    public String facing;
    boolean autoFocusSupported;
    public int sensorOrientation;
    boolean zoomSupported;

    int minExposureCompensation;
    int maxExposureCompensation;
    /**
     * Whole-number part of the maximum digital zoom, or 0 while zoom has never been found
     * supported.
     */
    public float maxZoom;
    public String sceneMode;
    public String flashMode;
    public int flashState;
    public float zoomRatio;
    /**
     * Capability lists filled by the read steps; the getters hand out these same list objects, so
     * edits by callers change what this instance reports.
     */
    List<MTCamera.PreviewSize> previewSizes = new ArrayList<>();
    List<MTCamera.PictureSize> pictureSizes = new ArrayList<>();
    List<String> focusModes = new ArrayList<>();
    int maxFocusRegions;
    int maxMeteringRegions;
    boolean flashSupported;
    List<String> flashModes = new ArrayList<>();
    public int jpegQuality;
    /**
     * Each entry is a two-element {lower, upper} array, e.g. a 15 to 30 fps range becomes {15,
     * 30}.
     */
    List<int[]> fpsRanges = new ArrayList<>();
    // 默认最小放大比例为 1
    float minZoom = 1f;

    {
        // The instance initializer runs before the constructor body, so zoomRatio starts at 1, the
        // same value reset restores.
        zoomRatio = 1f;
    }

    public CameraInfo(String cameraId, CameraCharacteristics characteristics) {
        this.cameraId = cameraId;
        setCharacteristics(characteristics);
    }

    private void updateAutoFocusSupport() {
        // Needs at least one AF region and auto in the already filtered focus list, so it must run
        // after readFocusModes and readMaxFocusRegions; a blacklist that drops auto turns
        // autofocus support off even when the hardware has AF regions.
        autoFocusSupported = maxFocusRegions > 0 && focusModes.contains("auto");
    }

    private void updateMeteringSupport() {
        meteringSupported = maxMeteringRegions > 0;
    }

    private void updateExposureCompensationSupport() {
        // A compensation range of [0, 0] means none; any non-zero bound, e.g. [-12, 12] or [0, 2],
        // counts as supported.
        exposureCompensationSupported = (maxExposureCompensation != 0 || minExposureCompensation != 0);
    }

    /**
     * Infinity and fixed share code 1 with auto, and any unknown name gives -1; switching on a
     * String requires a non-null argument.
     */
    public static int focusModeCode(String focus) {
        switch (focus) {
            case "auto":
                return 1;
            case "macro":
                return 2;
            case "continuous-video":
                return 3;
            case "continuous-picture":
                return 4;
            case "edof":
                return 5;
            case "infinity":
            case "fixed":
                return 1;
            default:
                return -1;
        }
    }

    public static MTCamera.PreviewSize toPreviewSize(Size size) {
        return new MTCamera.PreviewSize(size.getWidth(), size.getHeight());
    }

    public static MTCamera.PictureSize toPictureSize(Size size) {
        return new MTCamera.PictureSize(size.getWidth(), size.getHeight());
    }

    /**
     * {@link CameraCharacteristics#CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES}
     */
    private void readVideoStabilization(CameraCharacteristics characteristics) {
        // Only CONTROL_VIDEO_STABILIZATION_MODE_ON sets the flag, and nothing here clears it, so
        // once true it stays true across later calls.
        int[] availableModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        if (availableModes != null && availableModes.length > 0) {
            for (int availableMode : availableModes) {
                if (availableMode == CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                    videoStabilizationSupported = true;
                }
            }
        }
    }

    private void readReserved(CameraCharacteristics characteristics) {
    }

    private void readSensorOrientation(CameraCharacteristics characteristics) {
        sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

    }

    private void readLensFacing(CameraCharacteristics characteristics) {
        Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
        switch (lensFacing) {
            case CameraCharacteristics.LENS_FACING_BACK:
                facing = "BACK_FACING";
                break;
            case CameraCharacteristics.LENS_FACING_FRONT:
                facing = "FRONT_FACING";
                break;
            case CameraCharacteristics.LENS_FACING_EXTERNAL:
                facing = "EXTERNAL";
                break;
        }
    }

    /**
     * Takes the sizes offered for SurfaceTexture output, drops any the preview blacklist rejects
     * and sorts the rest by ascending area; skipped entirely once the list has entries.
     */
    private void readPreviewSizes(CameraCharacteristics characteristics) {
        if (previewSizes.isEmpty()) {
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
            for (Size size : outputSizes) {
                MTCamera.PreviewSize previewSize = toPreviewSize(size);
                if (PreviewSizeBlacklist.isPreviewSizeAllowed(previewSize)) {
                    previewSizes.add(previewSize);
                }
            }
            // Ascending by pixel area: 640x480 (307200) sorts before 1280x720 (921600).
            Collections.sort(previewSizes, new SizeComparator());
        }
    }

    /**
     * Same steps as readPreviewSizes, but for JPEG output sizes and the picture-size blacklist.
     */
    private void readPictureSizes(CameraCharacteristics characteristics) {
        if (pictureSizes.isEmpty()) {
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] outputSizes = map.getOutputSizes(ImageFormat.JPEG);
            for (Size size : outputSizes) {
                MTCamera.PictureSize pictureSize = toPictureSize(size);
                if (PictureSizeBlacklist.isPictureSizeAllowed(pictureSize)) {
                    pictureSizes.add(pictureSize);
                }
            }
            Collections.sort(pictureSizes, new SizeComparator());
        }
    }

    private void readMaxFocusRegions(CameraCharacteristics characteristics) {
        maxFocusRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
    }

    /**
     * Runs after readLensFacing, so getFacing is already known; returns at once if the list is
     * already filled, keeping the first result.
     */
    private void readFocusModes(CameraCharacteristics characteristics) {
        if (!focusModes.isEmpty()) {
            return;
        }
        int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (afModes != null) {
            for (int afMode : afModes) {
                String supportedAfMode = null;
                // AF_MODE_OFF and any mode not listed leave the name null, so they are skipped and
                // never appear in the list.
                switch (afMode) {
                    case CameraMetadata.CONTROL_AF_MODE_AUTO:
                        supportedAfMode = "auto";
                        break;
                    case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                        supportedAfMode = "continuous-picture";
                        break;
                    case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                        supportedAfMode = "continuous-video";
                        break;
                    case CameraMetadata.CONTROL_AF_MODE_MACRO:
                        supportedAfMode = "macro";
                        break;
                    case CameraMetadata.CONTROL_AF_MODE_OFF:
                        break;
                    case CameraMetadata.CONTROL_AF_MODE_EDOF:
                        supportedAfMode = "edof";
                        break;
                }
                if (supportedAfMode == null) {
                    continue;
                }
                // Front cameras are checked with isFocusModeSupported and back cameras with
                // isFocusModeAllowed; with external or unknown facing every mapped mode is added
                // unfiltered.
                if ("FRONT_FACING".equals(getFacing()) && !FocusModeBlacklist.isFocusModeSupported(supportedAfMode)) {
                    continue;
                }
                if ("BACK_FACING".equals(getFacing()) && !FocusModeBlacklist.isFocusModeAllowed(supportedAfMode)) {
                    continue;
                }
                focusModes.add(supportedAfMode);
            }
        }
    }

    /**
     * Builds the flash mode list: auto for AE auto-flash and on for AE always-flash, with off and
     * torch appended last. When flash is unavailable it returns before adding anything, so even
     * off is absent. Example: a back camera offering AE modes ON, ON_AUTO_FLASH and
     * ON_ALWAYS_FLASH with nothing blacklisted gives [auto, on, off, torch].
     */
    private void readFlashModes(CameraCharacteristics characteristics) {
        Boolean flashSupported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (!flashSupported.booleanValue()) {
            return;
        }
        // A non-empty list from an earlier call is kept as it is.
        if (!flashModes.isEmpty()) {
            return;
        }
        int[] flashModes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        if (flashModes != null) {
            for (int flashMode : flashModes) {
                String supportedFlashMode = null;
                switch (flashMode) {
                    case CameraMetadata.CONTROL_AE_MODE_OFF:
                        // (re)do in below
                        break;
                    // Plain auto exposure adds no flash mode name; AE modes not listed here are
                    // skipped the same way.
                    case CameraMetadata.CONTROL_AE_MODE_ON:
                        break;
                    case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH:
                        supportedFlashMode = "auto";
                        break;
                    case CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
                        supportedFlashMode = "on";
                        break;
                }
                if (supportedFlashMode == null) {
                    continue;
                }
                // Same facing split as in readFocusModes, but using the flash blacklist.
                if ("FRONT_FACING".equals(getFacing()) && !FlashModeBlacklist.isFlashModeSupported(supportedFlashMode)) {
                    continue;
                }
                if ("BACK_FACING".equals(getFacing()) && !FlashModeBlacklist.isFlashModeAllowed(supportedFlashMode)) {
                    continue;
                }
                this.flashModes.add(supportedFlashMode);
            }
        }
        // off and torch are added separately, subject to the facing filters.
        if ("FRONT_FACING".equals(getFacing()) && !FlashModeBlacklist.isFlashModeSupported("off")) {
            // skip
        } else if ("BACK_FACING".equals(getFacing()) && !FlashModeBlacklist.isFlashModeAllowed("off")) {
            // skip
        } else {
            this.flashModes.add("off");
        }
        if ("FRONT_FACING".equals(getFacing()) && !FlashModeBlacklist.isFlashModeSupported("torch")) {
            // skip
        } else if ("BACK_FACING".equals(getFacing()) && !FlashModeBlacklist.isFlashModeAllowed("torch")) {
            // skip
        } else {
            this.flashModes.add("torch");
        }
    }

    private void readFlashSupported(CameraCharacteristics characteristics) {
        Boolean flashSupported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // Auto-unboxes into the primitive field; unlike readFlashModes, this runs whatever the
        // list state is.
        this.flashSupported = flashSupported;
    }

    private void readMaxMeteringRegions(CameraCharacteristics characteristics) {
        maxMeteringRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
    }

    private void readExposureRange(CameraCharacteristics characteristics) {
        Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        maxExposureCompensation = range.getUpper();
        minExposureCompensation = range.getLower();
    }

    private void readZoom(CameraCharacteristics characteristics) {
        // Support means a maximum digital zoom above 1.0; at exactly 1.0, maxZoom keeps its
        // previous value.
        zoomSupported = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) > 1;
        if (zoomSupported) {
            // The int cast drops the fraction before the value is stored into the float field,
            // e.g. a maximum of 4.5 becomes 4.0 while 8.0 stays 8.0.
            maxZoom = (int) characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).floatValue();
        }
    }

    private void readFpsRanges(CameraCharacteristics characteristics) {
        if (fpsRanges.isEmpty()) {
            Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            for (Range<Integer> r : ranges) {
                int[] fpsRange = new int[]{0, 0};
                fpsRange[0] = r.getLower();
                fpsRange[1] = r.getUpper();
                fpsRanges.add(fpsRange);
            }
        }
    }

    @Override
    public List<int[]> getFpsRanges() {
        // Returns the live list of offered ranges; the selected range comes from getFpsRange.
        return fpsRanges;
    }

    @Override
    public String getSceneMode() {
        return sceneMode;
    }

    @Override
    public boolean isAutoFocusSupported() {
        return autoFocusSupported;
    }

    @Override
    public List<String> getFlashModes() {
        return flashModes;
    }

    /**
     * Clears only the settings chosen for a session; capability lists, region counts and support
     * flags read from the characteristics stay as they are.
     */
    public void reset() {
        previewSize = null;
        pictureSize = null;
        callback = null;
        flashMode = null;
        sceneMode = null;
        displayRotation = 0;
        zoomRatio = 1;
        flashState = 0;
        fpsRange = null;
    }

    /**
     * Reads CONTROL_MAX_REGIONS_AF from the stored characteristics on each call instead of the
     * cached maxFocusRegions, and treats a missing value as no regions.
     */
    public boolean hasFocusRegions() {
        if (characteristics == null) {
            return false;
        }
        Integer afRegionCount = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        return afRegionCount != null && afRegionCount > 0;
    }

    /**
     * Same as hasFocusRegions, but for auto-exposure metering regions.
     */
    public boolean hasMeteringRegions() {
        if (characteristics == null) {
            return false;
        }
        Integer aeRegionCount = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        return aeRegionCount != null && aeRegionCount > 0;
    }

    /**
     * Order matters: readLensFacing must come before the focus and flash reads that filter by
     * facing, and each update step follows the reads it depends on. The characteristics are stored
     * after the reads, even when null.
     */
    void setCharacteristics(CameraCharacteristics characteristics) {
        if (characteristics != null) {
            readLensFacing(characteristics);
            readSensorOrientation(characteristics);
            readPreviewSizes(characteristics);
            readPictureSizes(characteristics);
            readFocusModes(characteristics);
            readMaxFocusRegions(characteristics);
            readMaxMeteringRegions(characteristics);
            readFpsRanges(characteristics);

            updateAutoFocusSupport();
            updateMeteringSupport();

            readFlashModes(characteristics);
            readFlashSupported(characteristics);
            readExposureRange(characteristics);
            updateExposureCompensationSupport();
            readZoom(characteristics);
            readReserved(characteristics);
            readVideoStabilization(characteristics);

        }
        this.characteristics = characteristics;
    }

    /**
     * Stores the aspect-ratio object that getCallback returns; reset clears it.
     */
    public void setAspectRatio(MTCamera.CameraAspectRatio callback) {
        this.callback = callback;
    }

    @Override
    public int[] getFpsRange() {
        return fpsRange;
    }

    @Override
    public int getMaxFocusRegions() {
        return maxFocusRegions;
    }

    @Override
    public int getMaxMeteringRegions() {
        return maxMeteringRegions;
    }

    @Override
    public String getCameraId() {
        return cameraId;
    }

    @Override
    public int getMinExposureCompensation() {
        return minExposureCompensation;
    }

    @Override
    public int getMaxExposureCompensation() {
        return maxExposureCompensation;
    }

    @Override
    public String getFacing() {
        return facing;
    }

    @Override
    public String getCurrentFlashMode() {
        return flashMode;
    }

    /**
     * @return 相机支持的最小放大比例。
     */
    @Override
    public float getMinZoom() {
        // Always the initial 1, since nothing in this class assigns minZoom after construction.
        return minZoom;
    }

    @Override
    public boolean isMeteringSupported() {
        return meteringSupported;
    }

    @Override
    public int getSensorOrientation() {
        return sensorOrientation;
    }

    @Override
    public MTCamera.PreviewSize getPreviewSize() {
        return previewSize;
    }

    @Override
    public List<MTCamera.PreviewSize> getPreviewSizes() {
        return previewSizes;
    }

    @Override
    public float getZoomRatio() {
        return zoomRatio;
    }

    @Override
    public MTCamera.CameraAspectRatio getCallback() {
        return callback;
    }

    @Override
    public List<MTCamera.PictureSize> getPictureSizes() {
        return pictureSizes;
    }

    @Override
    public int getFlashState() {
        return flashState;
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
        return videoStabilizationSupported;
    }

    @Override
    public List<String> getFocusModes() {
        return focusModes;
    }

    /**
     * @return 相机支持的最大放大比例。
     */
    @Override
    public float getMaxZoom() {
        return maxZoom;
    }

    @Override
    public boolean isZoomSupported() {
        return zoomSupported;
    }

    @Override
    public int getImageFormat() {
        return imageFormat;
    }

    @Override
    public int getDisplayRotation() {
        return displayRotation;
    }

    @Override
    public int getJpegQuality() {
        return jpegQuality;
    }

    @Override
    public boolean isExposureCompensationSupported() {
        return exposureCompensationSupported;
    }

    /**
     * Set by setAspectRatio, cleared by reset and read through getCallback.
     */
    MTCamera.CameraAspectRatio callback;

    /**
     * A raw Comparator that casts both arguments to CameraSize, so it works only on lists of
     * camera sizes, which it orders by width times height.
     */
    private static class SizeComparator implements Serializable, Comparator {
        public int compareArea(MTCamera.CameraSize lhs, MTCamera.CameraSize rhs) {
            // Returns the area difference, negative when lhs is smaller, e.g. 640x480 against
            // 1280x720 gives 307200 - 921600 = -614400.
            return lhs.width * lhs.height - rhs.width * rhs.height;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return this.compareArea((MTCamera.CameraSize) lhs, (MTCamera.CameraSize) rhs);
        }
    }
}
