/*
 * Keeps the preview geometry for the image input engine and turns it into a crop size and a
 * viewport. Setters, called from the engine's render tasks, store the texture size, orientation, a
 * normalized valid rect, the crop mode and the crop flag. update() then derives cropWidth,
 * cropHeight and the Viewport that the engine's fillRenderContext reads through the getters. The
 * getters return the values from the last update, so update() must run after a frame's setters.
 */
package com.renvozo.library.c.a.q.imageinput;

import android.graphics.RectF;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.pipeline.Size;
import com.renvozo.library.render.pipeline.Viewport;

public class PreviewInfoManager {
    /**
     * Normalized 0..1 rect; it starts empty, so the first update() widens it to the full unit
     * rect.
     */
    private RectF validRect = new RectF();

    private Size textureSize = new Size();
    private Size outputTexture;
    private Size previewTexture;
    private int correctedOrientation;
    private int orientation;
    /**
     * 2 selects the first rotation table in computeCropRect; every other value, including the
     * engine's default 1, selects the second.
     */
    private int cropMode;
    private boolean cropEnabled;
    private float[] transformMatrix;
    private Viewport sizeProvider = new Viewport();
    private int cropWidth;
    private int cropHeight;

    public void setOrientation(int orientation) {
        // Only a changed value is stored and logged; setting the same orientation again does
        // nothing.
        if (this.orientation != orientation) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug("CameraPreviewInfoManager", "new processOrientation:" + orientation);
            }

            this.orientation = orientation;
            this.correctOrientation();
        }
    }

    private void correctOrientation() {
        // The corrected value is a plain copy of the orientation.
        this.correctedOrientation = this.orientation;
        if (CameraLog.isEnabled()) {
            CameraLog.debug("CameraPreviewInfoManager", "corrected orientation:" + this.correctedOrientation);
        }
    }

    public void setPreviewTextureSize(int w, int h) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("CameraPreviewInfoManager", "setPreviewTextureSize width:" + w + " height:" + h);
        }

        this.textureSize.width = w;
        this.textureSize.height = h;
    }

    public void setValidRect(RectF rect) {
        // Copies the coordinates, so later changes to the caller's RectF have no effect here.
        this.validRect.set(rect);
    }

    public void setPreviewTextureSize(Size size) {
        this.setPreviewTextureSize(size.width, size.height);
    }

    public void setEnableCropOutputTexture(boolean enable) {
        this.cropEnabled = enable;
        if (CameraLog.isEnabled()) {
            CameraLog.debug("CameraPreviewInfoManager", "CameraPreviewInfoManager setEnableCropOutputTexture :" + this.cropEnabled);
        }

    }

    public boolean isEnableCropOutputTexture() {
        return this.cropEnabled;
    }

    public Size getPreviewTexture() {
        return this.previewTexture;
    }

    public void setCropOutputTextureMode(int mode) {
        this.cropMode = mode;
    }

    public int getCorrectedOrientation() {
        return this.correctedOrientation;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public int getCropWidth() {
        return this.cropWidth;
    }

    public int getCropHeight() {
        return this.cropHeight;
    }

    public Size getOutputTexture() {
        return this.outputTexture;
    }

    public float[] getTransformMatrix() {
        return this.transformMatrix;
    }

    public void update() {
        // A rect with zero width or height is replaced in place by the full unit rect, so cropping
        // then keeps the whole texture.
        if (this.validRect.width() == 0.0F || this.validRect.height() == 0.0F) {
            this.validRect.left = 0.0F;
            this.validRect.right = 1.0F;
            this.validRect.top = 0.0F;
            this.validRect.bottom = 1.0F;
        }

        int orientation = this.getOrientation();

        RectF validRect = this.getValidRect();
        this.computeCropRect(this.getTextureSize(), validRect, orientation);

    }

    private void computeCropRect(Size originSize, RectF validRect, int orientation) {
        int width;
        int height;
        // Quarter turns swap the texture's sides: a 1000x800 texture at 90 or 270 gives width 800
        // and height 1000.
        if (orientation != 270 && orientation != 90) {
            width = originSize.width;
            height = originSize.height;
        } else {
            width = originSize.height;
            height = originSize.width;
        }
        // rotate the normalized valid rect into texture space for the current orientation
        float left;
        float top;
        float right;
        float bottom;
        // Mode 2 leaves the rect unchanged at 0 degrees, while the other table leaves it unchanged
        // at 90. Each orientation there uses the mapping that mode 2 applies 90 degrees lower, so
        // 0 maps like mode 2's 270.
        if (this.cropMode == 2) {
            switch (orientation) {
                case 0:
                    left = validRect.left;
                    right = validRect.right;
                    top = validRect.top;
                    bottom = validRect.bottom;
                    break;
                case 90:
                    left = 1.0F - validRect.bottom;
                    right = 1.0F - validRect.top;
                    top = validRect.left;
                    bottom = validRect.right;
                    break;
                case 180:
                    left = 1.0F - validRect.right;
                    right = 1.0F - validRect.left;
                    top = 1.0F - validRect.bottom;
                    bottom = 1.0F - validRect.top;
                    break;
                case 270:
                    left = validRect.top;
                    right = validRect.bottom;
                    top = 1.0F - validRect.right;
                    bottom = 1.0F - validRect.left;
                    break;
                // Orientations other than 0, 90, 180 and 270 return early, leaving the crop size
                // and viewport from the previous update.
                default:
                    if (CameraLog.isEnabled()) {
                        CameraLog.error("CameraPreviewInfoManager", "invalid orientation");
                    }

                    return;
            }
        } else {
            switch (orientation) {
                case 0:
                    left = validRect.top;
                    right = validRect.bottom;
                    top = 1.0F - validRect.right;
                    bottom = 1.0F - validRect.left;
                    break;
                case 90:
                    left = validRect.left;
                    right = validRect.right;
                    top = validRect.top;
                    bottom = validRect.bottom;
                    break;
                case 180:
                    left = 1.0F - validRect.bottom;
                    right = 1.0F - validRect.top;
                    top = validRect.left;
                    bottom = validRect.right;
                    break;
                case 270:
                    left = 1.0F - validRect.right;
                    right = 1.0F - validRect.left;
                    top = 1.0F - validRect.bottom;
                    bottom = 1.0F - validRect.top;
                    break;
                default:
                    if (CameraLog.isEnabled()) {
                        CameraLog.error("CameraPreviewInfoManager", "invalid orientation");
                    }

                    return;
            }
        }

        // Without cropping, the crop is the whole swapped size at offset 0. With cropping, take
        // width 800, height 1000, mode 1, orientation 90 and rect (0.1, 0.2, 0.9, 0.7): the crop
        // is round(0.8*800)=640 by round(0.5*1000)=500, x is -round(0.1*800)=-80, and y is
        // -round(0.3*1000)=-300, with y measured from the bottom edge.
        if (!this.cropEnabled) {
            this.cropWidth = width;
            this.cropHeight = height;
            this.sizeProvider.x = 0;
            this.sizeProvider.y = 0;
        } else {
            this.cropWidth = Math.round((right - left) * width);
            this.cropHeight = Math.round((bottom - top) * height);
            this.sizeProvider.x = -Math.round(left * width);
            this.sizeProvider.y = -Math.round((1.0F - bottom) * height);
        }

        // On every path that reaches here, the viewport spans the full swapped size and only x and
        // y carry the crop offset.
        this.sizeProvider.width = width;
        this.sizeProvider.height = height;

    }

    public Size getTextureSize() {
        return this.textureSize;
    }

    public Viewport getPreviewSize() {
        return this.sizeProvider;
    }

    public RectF getValidRect() {
        return this.validRect;
    }

}
