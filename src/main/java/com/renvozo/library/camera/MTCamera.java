/*
 * Defines the camera contract as an abstract class: lifecycle hooks that mirror an Activity or
 * Fragment, preview, capture and parameter calls, and surface callbacks for both SurfaceHolder and
 * SurfaceTexture. Builder collects choices into a CameraConfig, builds the nodes server, picks
 * Camera2Impl or BaseCameraImpl from useCamera2, wraps it in a StateCamera and returns a
 * CameraEventDispatcher. The only state in the base class itself is the texture listener, which
 * remembers the texture it last reported as created. The nested classes carry sizes, ratios,
 * layouts, pictures and opened-camera info, and CameraParamsProvider supplies the app's choices
 * with defaults favouring the back camera and the largest sizes.
 */
package com.renvozo.library.camera;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.XmlRes;

import com.renvozo.library.camera.basecamera.BaseCameraImpl;
import com.renvozo.library.camera.basecamera.Camera2Impl;
import com.renvozo.library.camera.basecamera.StateCamera;
import com.renvozo.library.camera.component.preview.MTSurfaceView;
import com.renvozo.library.camera.nodes.NodesServer;
import com.renvozo.library.camera.nodes.NodesServerAware;
import com.renvozo.library.engine.frame.data.BufferFrame;
import com.renvozo.library.engine.frame.data.ByteFrame;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInputEngine;

import java.util.List;

/**
 * The camera as the app sees it: its lifecycle, preview, capture and parameters. {@link Builder} makes one
 * ({@link CameraEventDispatcher} over a {@link StateCamera}); the nested types are the values it hands out.
 */
public abstract class MTCamera {

    /**
     * Facing values as the library names them; the default getFacing returns one of these, or null
     * when neither camera exists.
     */
    public static final String FACING_FRONT = "FRONT_FACING";
    public static final String FACING_BACK = "BACK_FACING";

    /** Focus modes the library knows; they are the platform's own mode strings. */
    private static final String[] FOCUS_MODES = {
            Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_EDOF,
            Camera.Parameters.FOCUS_MODE_FIXED, Camera.Parameters.FOCUS_MODE_INFINITY,
            Camera.Parameters.FOCUS_MODE_MACRO};
    /** Flash modes the library knows; they are the platform's own mode strings. */
    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_RED_EYE,
            Camera.Parameters.FLASH_MODE_TORCH};

    /** The mode as the library names it, or null for a mode it does not know. */
    @Nullable
    public static String convertFocusMode(String mode) {
        // Matches with equals on the known constant, so a null mode matches nothing and yields
        // null; the string returned is the array's element, not the caller's argument.
        for (String known : FOCUS_MODES) {
            if (known.equals(mode)) {
                return known;
            }
        }
        return null;
    }

    /** The mode as the library names it, or null for a mode it does not know. */
    @Nullable
    public static String convertFlashMode(String mode) {
        // Same lookup as convertFocusMode, over the flash modes; input that is unknown,
        // differently cased or null returns null.
        for (String known : FLASH_MODES) {
            if (known.equals(mode)) {
                return known;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the camera's own calls

    public abstract void onCreate(@Nullable Bundle savedState);

    public abstract void onViewCreated(View view, @Nullable Bundle savedState);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(@NonNull Bundle outState);

    public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    public abstract boolean isCameraOpened();

    public abstract boolean isPreviewing();

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract boolean switchCamera();

    public abstract void takeJpegPicture(boolean configurationChanged);

    public abstract void takeJpegPicture(boolean firstTrigger, boolean needZoomReset);

    public abstract boolean isTakePictureAllowed();

    public abstract boolean setFlashMode(String mode);

    public abstract boolean setFocusMode(String focusMode);

    public abstract boolean isFlashModeSupported(String mode);

    public abstract boolean isFocusModeSupported(String mode);

    public abstract boolean setZoom(float zoom);

    public abstract void setExposure(int exposure);

    public abstract boolean setExposureCompensation(float comp);

    public abstract void setFpsRange(int[] range);

    public abstract void setPreviewFpsRange(int min, int max);

    public abstract void setMirror(boolean flipHorizontal);

    public abstract void setRecordingHint(boolean recordingMode);

    /**
     * Does nothing here; only a subclass that overrides it reacts to the display rotation.
     */
    public void setDisplayRotation(int displayOrientation) {
    }

    public abstract void setPreviewEnabled(boolean enabled);

    public abstract void setPreviewDataSkipped(boolean dataSkipped);

    public abstract void setPreviewSize(PreviewSize previewSize);

    public abstract boolean setPreviewParams(CameraLayout params);

    public abstract CameraLayout getPreviewParams();

    public abstract void resetPreviewParams(boolean configurationChanged);

    @Nullable
    public abstract CameraOpenResult getOpenedCameraInfo();

    public abstract boolean hasBackCamera();

    public abstract boolean hasFrontCamera();

    public abstract boolean isBackCameraOpened();

    public abstract boolean isFrontCameraOpened();

    public abstract boolean isCameraProcessing();

    public abstract boolean isFirstFrameAvailable();

    public abstract void touchFocus(int focusMode, int exposureMode, Rect focusArea, int focusPriority, int exposurePriority, boolean meteringAreaOnly);

    public abstract void touchFocusAndMetering(int focusMode, int exposureMode, Rect focusArea, int focusPriority, int exposurePriority, boolean meteringAreaOnly, boolean autoContinuous);

    public abstract void openPreviewFrameCallback();

    public abstract void disableOnPreviewFrameIfPossible();

    public abstract void checkFirstFrameAvailable();

    public abstract void requestOpenCamera();

    public abstract void releaseCamera();

    public abstract void onResumeDevice();

    public abstract void onPauseDevice();

    public abstract Handler getCameraHandler();

    // ---------------------------------------------------------------- the preview surface and layout

    public abstract void onSurfaceCreated(SurfaceHolder surfaceHolder);

    public abstract void onSurfaceChanged(SurfaceHolder surfaceHolder);

    public abstract void onSurfaceDestroyed(SurfaceHolder surfaceHolder);

    public abstract void onSurfaceCreated(SurfaceTexture surfaceTexture);

    public abstract void onSurfaceChanged(SurfaceTexture surfaceTexture);

    public abstract void onSurfaceDestroyed(SurfaceTexture surfaceTexture);

    public abstract void initCameraLayout(MTSurfaceView surfaceView);

    public abstract void onStopCamera();

    /** The render side could not share its EGL context with the camera's; reported as a camera error. */
    public abstract void onShareContextError();

    /**
     * The destroyed callback takes no argument, so the texture from the created callback is
     * remembered here to name it in onSurfaceDestroyed.
     */
    private final CameraInputEngine.SurfaceTextureListener surfaceTextureListener = new CameraInputEngine.SurfaceTextureListener() {
        private SurfaceTexture current;

        @Override
        public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
            // A second create without a destroy replaces the kept texture, and only the latest one
            // is later reported destroyed.
            current = surfaceTexture;
            onSurfaceCreated(surfaceTexture);
        }

        @Override
        public void onSurfaceTextureDestroyed() {
            // A destroy with nothing kept, such as a repeated one, is ignored; clearing the field
            // afterwards makes any further destroy a no-op too.
            if (current != null) {
                onSurfaceDestroyed(current);
                current = null;
            }
        }
    };

    /** The camera's own listener for the render input's texture: binds a created texture to the camera. */
    public CameraInputEngine.SurfaceTextureListener getSurfaceTextureListener() {
        // Always returns the same per-camera instance, so every place it is registered shares the
        // one remembered texture.
        return surfaceTextureListener;
    }

    // ---------------------------------------------------------------- values

    /** A width and height in pixels. */
    public static class CameraSize {
        public int width;
        public int height;

        public CameraSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Uses instanceof rather than a class check, so a PreviewSize and a PictureSize of the
            // same dimensions are equal.
            if (!(o instanceof CameraSize)) {
                return false;
            }
            CameraSize other = (CameraSize) o;
            return width == other.width && height == other.height;
        }

        @Override
        public int hashCode() {
            // Example: 1920x1080 hashes to 1920 * 31 + 1080 = 60600; it uses the same two fields
            // as equals, so equal sizes hash alike.
            return width * 31 + height;
        }

        @NonNull
        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    public static class PreviewSize extends CameraSize {
        public PreviewSize(int width, int height) {
            super(width, height);
        }
    }

    public static class PictureSize extends CameraSize {
        public PictureSize(int width, int height) {
            super(width, height);
        }
    }

    /**
     * A preview shape: the long side over the short one (4:3, 16:9, 1:1), or the full screen, whose actual
     * ratio is worked out from the layout once known.
     */
    public static class CameraAspectRatio {
        private int width;
        private int height;
        /**
         * Set only through setActualRatio; getValue ignores it, so FULL_SCREEN's value stays 0
         * unless its own sides are set.
         */
        @Nullable
        private CameraAspectRatio actualRatio;

        public CameraAspectRatio(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * The long side over the short one: 4:3 gives 1.333, whichever side is stored as width, so
         * the full screen ratio (long side stored as width) compares with the fixed ones.
         */
        public float getValue() {
            int shortSide = Math.min(width, height);
            // The zero check covers FULL_SCREEN, stored as 0 by 0, which gives 0 instead of NaN;
            // RATIO_16_9, stored as 9 by 16, gives 16 / 9 = 1.778.
            return shortSide == 0 ? 0 : Math.max(width, height) / (float) shortSide;
        }

        @Nullable
        public CameraAspectRatio getActualRatio() {
            return actualRatio;
        }

        public void setActualRatio(@Nullable CameraAspectRatio actualRatio) {
            this.actualRatio = actualRatio;
        }

        @NonNull
        @Override
        public String toString() {
            // Height comes first, so RATIO_4_3, stored as width 3 and height 4, prints 4:3.
            return height + ":" + width;
        }
    }

    /** The ratios the camera offers. FULL_SCREEN's size follows the layout. */
    public static final class AspectRatio {
        /**
         * These are shared, mutable instances: setWidth, setHeight or setActualRatio called on one
         * of them is seen by every holder.
         */
        public static final CameraAspectRatio FULL_SCREEN = new CameraAspectRatio(0, 0);
        /**
         * The fixed ratios store the short side as width.
         */
        public static final CameraAspectRatio RATIO_4_3 = new CameraAspectRatio(3, 4);
        public static final CameraAspectRatio RATIO_16_9 = new CameraAspectRatio(9, 16);
        public static final CameraAspectRatio RATIO_1_1 = new CameraAspectRatio(1, 1);

        private AspectRatio() {
        }
    }

    /**
     * Fixed ratios only; FULL_SCREEN is left out because its sides are 0 until set.
     */
    public static final CameraAspectRatio[] ASPECT_RATIOS = {
            AspectRatio.RATIO_4_3, AspectRatio.RATIO_16_9, AspectRatio.RATIO_1_1};

    /** An area of the sensor to focus or meter on, in the platform's -1000..1000 space. */
    public static class FocusArea {
        public final int weight;
        public final Rect rect;

        public FocusArea(int weight, Rect rect) {
            this.weight = weight;
            this.rect = rect;
        }

        @NonNull
        @Override
        public String toString() {
            return "FocusArea{weight=" + weight + ", rect=" + rect + "}";
        }
    }

    /** Where the preview sits in the camera layout. */
    public static class CameraLayout {
        /**
         * Defaults to the shared FULL_SCREEN instance.
         */
        public CameraAspectRatio aspectRatio = AspectRatio.FULL_SCREEN;
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;
        public int previewAlign;
        public int previewOffsetY;
        public int displayAlign;
        public int displayOffsetY;

        public CameraLayout copy() {
            CameraLayout copy = new CameraLayout();
            // The ratio object is shared, not copied, so changing its sides through the copy also
            // changes the original's.
            copy.aspectRatio = aspectRatio;
            copy.marginLeft = marginLeft;
            copy.marginTop = marginTop;
            copy.marginRight = marginRight;
            copy.marginBottom = marginBottom;
            copy.previewAlign = previewAlign;
            copy.previewOffsetY = previewOffsetY;
            copy.displayAlign = displayAlign;
            copy.displayOffsetY = displayOffsetY;
            return copy;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CameraLayout)) {
                return false;
            }
            CameraLayout l = (CameraLayout) o;
            // Ratios compare by identity, which suits the shared AspectRatio constants; two
            // separate CameraAspectRatio objects with the same sides are not equal here.
            return aspectRatio == l.aspectRatio && marginLeft == l.marginLeft && marginTop == l.marginTop
                    && marginRight == l.marginRight && marginBottom == l.marginBottom
                    && previewAlign == l.previewAlign && previewOffsetY == l.previewOffsetY
                    && displayAlign == l.displayAlign && displayOffsetY == l.displayOffsetY;
        }

        @Override
        public int hashCode() {
            // Only the margins feed the hash. Equal layouts have equal margins, so this agrees
            // with equals, while layouts that differ only elsewhere collide.
            return ((marginLeft * 31 + marginTop) * 31 + marginRight) * 31 + marginBottom;
        }

        @NonNull
        @Override
        public String toString() {
            // Leaves out the two offset fields.
            return "CameraLayout{aspectRatio=" + aspectRatio + ", margins=" + marginLeft + "," + marginTop + ","
                    + marginRight + "," + marginBottom + ", previewAlign=" + previewAlign + ", displayAlign="
                    + displayAlign + "}";
        }
    }

    /** A JPEG the camera took, with what is needed to show it upright. */
    public static class PictureData {
        public byte[] data;
        public int rotation;
        public boolean needMirror;
        public boolean mirrored;
        public int exifOrientation;
        public int originalExifOrientation;
        public int deviceOrientation;
        public RectF cropRect;
        public CameraAspectRatio aspectRatio;

        @NonNull
        @Override
        public String toString() {
            // A null data array prints as 0 bytes rather than throwing.
            return "PictureData{bytes=" + (data == null ? 0 : data.length) + ", rotation=" + rotation
                    + ", mirror=" + needMirror + ", exif=" + exifOrientation + ", cropRect=" + cropRect
                    + ", aspectRatio=" + aspectRatio + "}";
        }
    }

    /** A frame captured from the render output. */
    public static class CaptureData {
        public com.renvozo.library.gl.Fbo texture;
        public BufferFrame bufferFrame;
        public ByteFrame byteFrame;
    }

    /** An app that may hold the camera, read from the security program list. */
    public static class SecurityProgram {
        public final String name;
        public final Intent intent;
        public final int versionCode;
        public final String versionName;
        public final String packageName;
        public final String brand;
        public final String manufacturer;
        public final String type;
        public final String value;

        public SecurityProgram(String name, Intent intent, int versionCode, String versionName, String packageName,
                               String brand, String manufacturer, String type, String value) {
            this.name = name;
            this.intent = intent;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.packageName = packageName;
            this.brand = brand;
            this.manufacturer = manufacturer;
            this.type = type;
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return "SecurityProgram{" + name + ", " + packageName + "}";
        }
    }

    /**
     * What an opened camera offers and what it is set to. The Camera1 and Camera2 infos name some values
     * differently; each such pair answers through whichever of the two the info has.
     */
    public interface CameraOpenResult {
        String getCameraId();

        String getFacing();

        @Nullable
        PreviewSize getPreviewSize();

        List<PreviewSize> getPreviewSizes();

        @Nullable
        PictureSize getPictureSize();

        List<PictureSize> getPictureSizes();

        List<String> getFocusModes();

        List<String> getFlashModes();

        @Nullable
        String getCurrentFlashMode();

        boolean isFlashSupported();

        boolean isZoomSupported();

        float getMaxZoom();

        boolean isVideoStabilizationSupported();

        int getMinExposureCompensation();

        int getMaxExposureCompensation();

        int[] getFpsRange();

        /**
         * The getSupported defaults forward one way only, so getFocusModes and getFlashModes are
         * what an implementation must supply.
         */
        default List<String> getSupportedFocusModes() {
            return getFocusModes();
        }

        default List<String> getSupportedFlashModes() {
            return getFlashModes();
        }

        /**
         * getSensorOrientation and getOrientation call each other, so an implementation must
         * override at least one, or a call recurses until StackOverflowError. The same holds for
         * the pairs below: focus callback and callback, focus-mode and auto-focus supported, focus
         * and metering supported, focus areas and regions, metering areas and regions, zoom value
         * and ratio, and the two fps range lists.
         */
        default int getSensorOrientation() {
            return getOrientation();
        }

        default int getOrientation() {
            return getSensorOrientation();
        }

        @Nullable
        default CameraAspectRatio getAspectRatio() {
            return getFocusCallback();
        }

        @Nullable
        default CameraAspectRatio getPreviewRatio() {
            return getAspectRatio();
        }

        @Nullable
        default CameraAspectRatio getFocusCallback() {
            return getCallback();
        }

        @Nullable
        default CameraAspectRatio getCallback() {
            return getFocusCallback();
        }

        /**
         * Null unless overridden; getFocusMode follows it.
         */
        @Nullable
        default String getCurrentFocusMode() {
            return null;
        }

        @Nullable
        default String getFocusMode() {
            return getCurrentFocusMode();
        }

        default String getSceneMode() {
            return null;
        }

        /** Focus areas and the auto mode are there. */
        default boolean isFocusModeSupported() {
            return isAutoFocusSupported();
        }

        default boolean isAutoFocusSupported() {
            return isFocusModeSupported();
        }

        /** Metering areas are there. */
        default boolean isFocusSupported() {
            return isMeteringSupported();
        }

        default boolean isMeteringSupported() {
            return isFocusSupported();
        }

        /**
         * Answers through the metering pair, so it is true exactly when metering is reported
         * supported.
         */
        default boolean isAutoExposureSupported() {
            return isMeteringSupported();
        }

        default boolean isExposureCompensationSupported() {
            // A range of 0..0 means no compensation; -3..3 reports supported, as does 0..2.
            return getMinExposureCompensation() != 0 || getMaxExposureCompensation() != 0;
        }

        default boolean hasFocusRegions() {
            // Both region checks go through the mutually forwarding area pairs, so they need one
            // side of each pair overridden.
            return getMaxFocusAreas() > 0;
        }

        default boolean hasMeteringRegions() {
            return getMaxMeteringAreas() > 0;
        }

        default int getMaxFocusAreas() {
            return getMaxFocusRegions();
        }

        default int getMaxFocusRegions() {
            return getMaxFocusAreas();
        }

        default int getMaxMeteringAreas() {
            return getMaxMeteringRegions();
        }

        default int getMaxMeteringRegions() {
            return getMaxMeteringAreas();
        }

        /**
         * These defaults are fixed values, not read from the device: display and picture
         * orientation 0, minimum zoom 0, compensation 0, flash state 0, JPEG format, quality 100,
         * display rotation 0.
         */
        default int getDisplayOrientation() {
            return 0;
        }

        default int getPictureOrientation() {
            return 0;
        }

        default float getCurrentZoomValue() {
            return getZoomRatio();
        }

        default float getZoomRatio() {
            return getCurrentZoomValue();
        }

        default float getMaxZoomValue() {
            return getMaxZoom();
        }

        default float getMinZoom() {
            return 0;
        }

        default List<int[]> getPreviewFpsRanges() {
            return getFpsRanges();
        }

        default List<int[]> getFpsRanges() {
            return getPreviewFpsRanges();
        }

        default int getExposureCompensation() {
            return 0;
        }

        default int getFlashState() {
            return 0;
        }

        default int getImageFormat() {
            return android.graphics.ImageFormat.JPEG;
        }

        default int getJpegQuality() {
            return 100;
        }

        default int getDisplayRotation() {
            return 0;
        }
    }

    /**
     * The app's choices for the camera. Each method is asked when the camera opens or its layout changes; the
     * defaults pick the back camera, the largest picture and the largest preview of the picture's shape.
     */
    public static abstract class CameraParamsProvider {

        @Nullable
        protected String getFacing(boolean hasFront, boolean hasBack) {
            // Back wins when both cameras exist; with neither, the result is null.
            return hasBack ? FACING_BACK : hasFront ? FACING_FRONT : null;
        }

        @Nullable
        protected PictureSize getPictureSize(@NonNull CameraOpenResult info) {
            PictureSize best = null;
            // The largest area wins, and the long products avoid int overflow; on equal areas the
            // first listed stays. For example, 4000x3000 (12,000,000) beats 4032x2268 (9,144,576).
            // An empty list gives null.
            for (PictureSize size : info.getPictureSizes()) {
                if (best == null || (long) size.width * size.height > (long) best.width * best.height) {
                    best = size;
                }
            }
            return best;
        }

        @Nullable
        protected PreviewSize getPreviewSize(@NonNull CameraOpenResult info, @Nullable PictureSize pictureSize) {
            PreviewSize best = null;
            for (PreviewSize size : info.getPreviewSizes()) {
                // Keeps only previews whose width over height is within 0.05 of the picture's. For
                // a 4000x3000 picture (1.333), 1440x1080 (1.333) passes and 1920x1080 (1.778) is
                // skipped. With no picture size every preview is eligible; if none passes, the
                // result is null.
                if (pictureSize != null && Math.abs(size.width / (float) size.height
                        - pictureSize.width / (float) pictureSize.height) > 0.05F) {
                    continue;
                }
                // Among the previews that pass, the same largest-area rule as getPictureSize
                // applies.
                if (best == null || (long) size.width * size.height > (long) best.width * best.height) {
                    best = size;
                }
            }
            return best;
        }

        @NonNull
        protected CameraLayout getPreviewParams(@NonNull CameraLayout layout) {
            // Returns the given layout itself, not a copy, so the caller sees any change an
            // override makes to it.
            return layout;
        }

        @Nullable
        protected String getFlashMode(@NonNull CameraOpenResult info) {
            // By default flash is off, the focus mode and fps range are null, zoom is 0 and
            // mirroring is off.
            return Camera.Parameters.FLASH_MODE_OFF;
        }

        @Nullable
        protected String getFocusMode(@NonNull CameraOpenResult info) {
            return null;
        }

        protected int getZoom() {
            return 0;
        }

        protected boolean isMirror() {
            return false;
        }

        @Nullable
        protected int[] getFpsRange() {
            return null;
        }
    }

    /** Used when the app gives no provider. */
    static class DefaultParamsProvider extends CameraParamsProvider {
    }

    /** What {@link Builder} hands the camera. */
    public static class CameraConfig {
        public CameraContainer2 container;
        public NodesServer nodesServer;
        /**
         * Replaced by setParamsProvider; otherwise the base CameraParamsProvider defaults apply.
         */
        public CameraParamsProvider paramsProvider = new DefaultParamsProvider();
        @XmlRes
        public int securityProgramResId;
        public boolean highlightScreen;
        /**
         * The only flag that starts true.
         */
        public boolean showCoverOnStart = true;
        public boolean surfaceFullScreen;
        public boolean useCamera2;
    }

    /** Makes a camera for an Activity or Fragment, with the components that listen to it. */
    public static class Builder {
        /**
         * The same config object is handed to every camera this Builder builds, so settings
         * changed after a build land in an object an earlier camera also received.
         */
        private final CameraConfig config = new CameraConfig();
        private final NodesServer.Builder nodes = new NodesServer.Builder();

        public Builder(Object container) {
            // The container is wrapped once here; build later takes the context from it.
            config.container = new CameraContainer2(container);
        }

        public Builder addNode(NodesServerAware node) {
            nodes.addNode(node);
            return this;
        }

        public Builder setParamsProvider(CameraParamsProvider provider) {
            config.paramsProvider = provider;
            return this;
        }

        public Builder setSecurityProgramResId(@XmlRes int resId) {
            config.securityProgramResId = resId;
            return this;
        }

        public Builder setHighlightScreen(boolean highlightScreen) {
            config.highlightScreen = highlightScreen;
            return this;
        }

        public Builder setShowCoverOnStart(boolean show) {
            config.showCoverOnStart = show;
            return this;
        }

        public Builder setSurfaceFullScreen(boolean fullScreen) {
            config.surfaceFullScreen = fullScreen;
            return this;
        }

        public Builder setUseCamera2(boolean useCamera2) {
            config.useCamera2 = useCamera2;
            return this;
        }

        public MTCamera build() {
            // Each build makes a new nodes server from the nodes added so far and stores it in the
            // shared config, replacing the one set by any earlier build.
            config.nodesServer = nodes.build();
            android.content.Context context = config.container.getContext2();
            // useCamera2 picks Camera2Impl; otherwise BaseCameraImpl is used. Either one is
            // wrapped in a StateCamera before the dispatcher is made.
            StateCamera stateCamera = new StateCamera(config.useCamera2
                    ? new Camera2Impl(context) : new BaseCameraImpl(context));
            return new CameraEventDispatcher(stateCamera, config);
        }
    }
}
