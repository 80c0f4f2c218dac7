/*
 * Collects camera and screen state through setters and turns it, in update, into a crop size, a
 * pixel viewport and a texture matrix. Most setters raise a shared changed flag only when the
 * value really differs, and update recomputes only while that flag is set, so it can be called
 * every frame cheaply. The capture size and the capture mirror flag are stored without raising the
 * flag. The getters for region, viewport, transform and input frame return the live internal
 * objects, whose contents change on the next update; the size and rect getters return copies.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.RectF;
import android.opengl.Matrix;

import com.renvozo.library.render.pipeline.Size;
import com.renvozo.library.render.pipeline.Viewport;

/**
 * What the render thread knows about the camera image: the size of the preview texture, the
 * facing and the orientations, the surface and capture sizes and the valid rect. The setters only
 * store; update() works out the output size, the rotation and the texture transform from them,
 * and the viewport. The output is the valid rect of the rotated image, as the screen shows it.
 */
public class CameraInput {
    private final Size previewTextureSize = new Size();
    private final Size surfaceSize = new Size();
    private final Size captureSize = new Size();
    private final RectF validRect = new RectF(0f, 0f, 1f, 1f);
    private final RectF region = new RectF(0f, 0f, 1f, 1f);
    private final Viewport renderOptions = new Viewport();
    private final Size inputFrame = new Size();
    private final float[] transform = new float[16];

    private boolean frontFacing;
    private int activityOrientation;
    private int deviceOrientation;
    private boolean autoMirrorDisabled;
    private boolean captureMirror;

    private int cameraWidth;
    private int cameraHeight;
    private int sensorRotation;
    /**
     * Starts true so the first update always computes, even if no setter has changed anything.
     */
    private boolean changed = true;

    public CameraInput() {
        Matrix.setIdentityM(transform, 0);
    }

    public void setPreviewTextureSize(int width, int height) {
        if (!previewTextureSize.isSameSize(width, height)) {
            previewTextureSize.set(width, height);
            changed = true;
        }
    }

    public Size getFrameSize() {
        return new Size(previewTextureSize.width, previewTextureSize.height);
    }

    public void setSurfaceSize(int width, int height) {
        if (!surfaceSize.isSameSize(width, height)) {
            surfaceSize.set(width, height);
            changed = true;
        }
    }

    public Size getSurfaceSize() {
        return new Size(surfaceSize.width, surfaceSize.height);
    }

    public void updateSurfaceSize(Size size) {
        if (size != null) {
            setSurfaceSize(size.width, size.height);
        }
    }

    public void setCaptureSize(int width, int height) {
        captureSize.set(width, height);
    }

    public void setCameraFacing(boolean front) {
        if (frontFacing != front) {
            frontFacing = front;
            changed = true;
        }
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    public void setActivityOrientation(int orientation) {
        if (activityOrientation != orientation) {
            activityOrientation = orientation;
            changed = true;
        }
    }

    public void setDeviceOrientation(int orientation) {
        if (deviceOrientation != orientation) {
            deviceOrientation = orientation;
            changed = true;
        }
    }

    public void setAutoMirrorDisabled(boolean disabled) {
        if (autoMirrorDisabled != disabled) {
            autoMirrorDisabled = disabled;
            changed = true;
        }
    }

    public void setCaptureMirror(boolean mirror) {
        captureMirror = mirror;
    }

    /** The front camera image is shown mirrored unless auto mirroring is off; a capture may ask for it. */
    public boolean isMirrored() {
        // captureMirror is read here directly, so it takes effect without update; the transform
        // built in update does not include it.
        return captureMirror || (frontFacing && !autoMirrorDisabled);
    }

    public void setValidRect(RectF rect) {
        // RectF.equals compares the four edges, so passing an equal rect again does not force a
        // recompute; a null rect is ignored.
        if (rect != null && !validRect.equals(rect)) {
            validRect.set(rect);
            changed = true;
        }
    }

    public RectF getValidRect() {
        return new RectF(validRect);
    }

    /**
     * Works out the output size and rotation. The preview texture is in sensor orientation, so a
     * rotation of 90 or 270 degrees swaps width and height. The output is cropped to the valid
     * rect: the whole rotated image is drawn with its valid part on the output, for example a 1:1
     * rect 0.125..0.875 high of a 480x640 image gives 480x480, drawn 80 pixels down.
     */
    public void update() {
        if (!changed) {
            return;
        }
        changed = false;
        // Normalises the device orientation into 0..359, so -90 becomes 270 and 450 becomes 90;
        // only deviceOrientation feeds this value.
        sensorRotation = ((deviceOrientation % 360) + 360) % 360;
        boolean swap = sensorRotation == 90 || sensorRotation == 270;
        // For example a 640x480 texture at rotation 90 gives width 480 and height 640, and a full
        // valid rect then yields a 480x640 crop.
        int width = swap ? previewTextureSize.height : previewTextureSize.width;
        int height = swap ? previewTextureSize.width : previewTextureSize.height;
        cameraWidth = Math.round(validRect.width() * width);
        cameraHeight = Math.round(validRect.height() * height);
        region.set(validRect);
        inputFrame.set(previewTextureSize.width, previewTextureSize.height);
        // The viewport keeps the full rotated size and is moved left by the part cut off, so the
        // rect's left edge lands at pixel 0; with left 0.25 and width 480, x becomes -120.
        renderOptions.x = -Math.round(validRect.left * width);
        // GL counts y from the bottom while the rect's top is 0, so the shift is the part below
        // the rect's bottom edge, 1 - bottom of the height.
        renderOptions.y = -Math.round((1f - validRect.bottom) * height);
        renderOptions.width = width;
        renderOptions.height = height;
        // The Matrix calls post-multiply, so a texture coordinate is first shifted by -0.5, then
        // mirrored, rotated and shifted back: the image turns and flips about its centre (0.5,
        // 0.5) and stays inside 0..1.
        Matrix.setIdentityM(transform, 0);
        Matrix.translateM(transform, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(transform, 0, sensorRotation, 0f, 0f, 1f);
        // Uses the same facing test as isMirrored but leaves out captureMirror.
        if (frontFacing && !autoMirrorDisabled) {
            Matrix.scaleM(transform, 0, -1f, 1f, 1f);
        }
        Matrix.translateM(transform, 0, -0.5f, -0.5f, 0f);
    }

    public int getCameraWidth() {
        return cameraWidth;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }

    public int getRenderWidth() {
        return cameraWidth;
    }

    public int getSensorRotation() {
        return sensorRotation;
    }

    public RectF getRegion() {
        return region;
    }

    public Viewport getRenderOptions() {
        return renderOptions;
    }

    /** The output texture is cropped to the valid rect (the screen output reads this as its crop flag). */
    public boolean isDirty() {
        return true;
    }

    public float[] getTransform() {
        return transform;
    }

    public Size getInputFrame() {
        return inputFrame;
    }
}
