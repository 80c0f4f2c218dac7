/*
 * Uploads a still Bitmap frame into a GL texture and publishes it to the preview pipeline as a
 * RenderContext. The public setters and onFrameAvailable only post Runnables to the render thread,
 * where they change the shared RenderState and its PreviewInfoManager. Each posted frame runs
 * prepareBitmap, which copies the pixels into a cached FBO texture and calls processFrame.
 * processFrame fills the context through fillRenderContext, then notifyFrame hands it on. onInit
 * has to create the texture cache before any upload can run.
 */
package com.renvozo.library.c.a.q.imageinput;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.render.pipeline.annotation.RenderStageMarker;
import com.renvozo.library.engine.frame.data.render.RenderBuffers;
import com.renvozo.library.engine.frame.data.render.RenderContext;
import com.renvozo.library.engine.frame.data.render.TextureInfo;
import com.renvozo.library.c.a.preview.PreviewBase;
import com.renvozo.library.c.a.q.d.frame.BitmapFrame;
import com.renvozo.library.c.a.q.d.frame.Frame;
import com.renvozo.library.gl.Fbo;
import com.renvozo.library.gl.cache.FboTextureCache;
import com.renvozo.library.gl.cache.FboCache;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ImageInputEngine extends PreviewBase {
    private RenderState state = new RenderState();
    /**
     * Holds the latest posted frame; it is volatile because a posted task writes it and
     * prepareBitmap reads it, including the call made from onInit.
     */
    private volatile Frame frameData;
    /**
     * Crop size from the previous pack, used to detect size changes; it starts at 0x0, so the
     * first nonzero crop (for example 640x480) counts as a change.
     */
    private int previewWidth;
    private int previewHeight;
    private FboCache textureCache;

    private void prepareBitmap() {
        // Goes on only when the base state equals STATE_PREPARE_FINISH and prepared is false;
        // otherwise the posted frame stays in frameData without being uploaded.
        if (!"STATE_PREPARE_FINISH".equals(super.state) || this.prepared) {
            CameraLog.error("ImageInputEngine", "prepareBitmap return .state:" + super.state);
            return;
        }

        if (this.frameData == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.error("ImageInputEngine", "input data is empty!");
            }
            return;
        }
        if (!(this.frameData instanceof BitmapFrame)) {
            if (CameraLog.isEnabled()) {
                CameraLog.error("ImageInputEngine", "input data is not instanceof !");
            }
            return;
        }
        Bitmap bitmap = ((BitmapFrame) this.frameData).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Four bytes per pixel to match the RGBA upload below; for example, a 640x480 bitmap needs
        // 1,228,800 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(width * height * 4);

        // copyPixelsToBuffer advances the buffer position, so the position is reset to 0 so that
        // glTexImage2D reads from the start; the cast to Buffer binds the call to
        // Buffer.position(int).
        bitmap.copyPixelsToBuffer(byteBuffer);
        ((Buffer) byteBuffer).position(0);

        // The previous upload's texture goes back to the cache before a texture sized to this
        // bitmap is taken, so repeated frames reuse pooled textures.
        if (this.state.texture != null) {
            this.textureCache.recycle(this.state.texture);
        }
        this.state.texture = this.textureCache.obtain(width, height);
        // 3553, 6408 and 5121 are the GL_TEXTURE_2D, GL_RGBA and GL_UNSIGNED_BYTE enums, so the
        // bitmap bytes become level 0 of the bound texture.
        GLES20.glBindTexture(3553, this.state.texture.getTexture().getTextureId());
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, byteBuffer);
        // fillRenderContext reads state.texture, so this call must come after the texture is
        // assigned above.
        processFrame(new RenderContext());

    }


    private void processFrame(RenderContext renderContext) {
        fillRenderContext(renderContext);
        if (!"STATE_PREPARE_FINISH".equals(super.state) && !this.prepared) {
            CameraLog.error("ImageInputEngine", "frame available but surfaceEngine not prepared");
        } else {
            notifyFrame(0, renderContext);
        }

    }

    @RenderStageMarker
    private void fillRenderContext(RenderContext context) {
        if (context != null) {
            this.textureCache.recycle(context.renderTarget);
            context.renderTarget = null;
            context.reset();
        }

        this.state.previewInfo.update();
        boolean sizeChanged = false;
        // A change counts only if the new crop differs from the stored size both as it is and
        // swapped. Stored 1280x720 with a new 720x1280 is treated as a rotation and keeps the
        // cache; a new 640x480 clears the cache and sets ready to true.
        if (this.previewWidth != this.state.previewInfo.getCropWidth() || this.previewHeight != this.state.previewInfo.getCropHeight()) {
            if (this.previewHeight != this.state.previewInfo.getCropWidth() || this.previewWidth != this.state.previewInfo.getCropHeight()) {
                sizeChanged = true;
                this.previewWidth = this.state.previewInfo.getCropWidth();
                this.previewHeight = this.state.previewInfo.getCropHeight();
            }
        }

        if (sizeChanged) {
            CameraLog.debug("ImageInputEngine", "clear cache");
            this.textureCache.clear();
        }

        com.renvozo.library.engine.frame.data.render.RenderState packState = context.state;
        packState.timestamp = this.state.timestamp;
        packState.ready = sizeChanged;
        packState.flag.flag = true;
        packState.width = this.state.previewInfo.getCorrectedOrientation();
        packState.height = this.state.previewInfo.getOrientation();
        packState.region.set(this.state.previewInfo.getValidRect());
        RenderBuffers packRenderBuffers = packState.buffers;
        packRenderBuffers.renderOptions.set(this.state.previewInfo.getPreviewSize());
        packRenderBuffers.dirty = this.state.previewInfo.isEnableCropOutputTexture();
        packRenderBuffers.transform = this.state.previewInfo.getTransformMatrix();
        packRenderBuffers.inputFrame.copyFrom(this.state.previewInfo.getPreviewTexture());
        packRenderBuffers.positions = this.state.positions;
        packRenderBuffers.texCoords = this.state.texCoords;
        packRenderBuffers.textureIds = new int[]{this.state.texture.getTexture().getTextureId()};
        packRenderBuffers.textureCount = 3553;
        // This step is one-shot. The pending textureInfo is copied with flipX cleared, then
        // disabled so later frames skip it, and the texture size is reset to the output texture
        // size.
        if (this.state.textureInfo.enabled) {
            packState.textureInfo.copyFrom(this.state.textureInfo);
            packState.textureInfo.flipX = false;
            this.state.textureInfo.enabled = false;
            this.state.previewInfo.setPreviewTextureSize(this.state.previewInfo.getOutputTexture());
            CameraLog.debug("ImageInputEngine", "packRenderParamInfo SurfaceTextureSize w，h:" + this.state.previewInfo.getTextureSize().width + " " + this.state.previewInfo.getTextureSize().height);
        }
        // Render target sized to the crop computed above; it is recycled at the start of the next
        // fill of the same context.
        context.renderTarget = this.textureCache.obtain(this.state.previewInfo.getCropWidth(), this.state.previewInfo.getCropHeight());
    }

    public class RenderState {
        private PreviewInfoManager previewInfo = new PreviewInfoManager();

        private long timestamp;
        private TextureInfo textureInfo = new TextureInfo();

        private Fbo texture;
        private float[] positions;
        private float[] texCoords;
    }

    public void setPreviewTextureSize(final int width, final int height) {
        this.tryPostRenderTask(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("ImageInputEngine", "setPreviewTextureSize w,h:" + width + "," + height);
                }

                ImageInputEngine.this.state.previewInfo.setPreviewTextureSize(width, height);
            }
        }, "setPreviewTextureSize");
    }

    /**
     * The manager copies the rect's values only when the task runs, so changes the caller makes
     * before then are still picked up.
     */
    public void setValidRect(final RectF rect) {
        this.tryPostRenderTask(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("ImageInputEngine", "handle setValidRect:" + rect);
                }
                ImageInputEngine.this.state.previewInfo.setValidRect(rect);
            }
        }, "setValidRect");
    }

    public void onFrameAvailable(final Frame frame) {
        // Unlike the setters this uses postRenderTask, and it stores and uploads the frame in one
        // render task, so each frame is processed right after it is stored.
        this.postRenderTask(new Runnable() {
            @Override
            public void run() {
                ImageInputEngine.this.frameData = frame;
                ImageInputEngine.this.prepareBitmap();
            }
        });
    }

    public boolean setDeviceOrientation(final int orientation) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("ImageInputEngine", "new processOrientation:" + orientation);
        }

        return this.tryPostRenderTask(new Runnable() {
            @Override
            public void run() {
                ImageInputEngine.this.state.previewInfo.setOrientation(orientation);
            }
        }, "setDeviceOrientation");
    }

    /**
     * The argument is stored as the crop mode: in computeCropRect, 2 selects one rotation table
     * and any other value selects the other.
     */
    public void setActivityOrientation(final int cropMode) {
        this.tryPostRenderTask(new Runnable() {
            @Override
            public void run() {
                ImageInputEngine.this.state.previewInfo.setCropOutputTextureMode(cropMode);
            }
        }, "setActivityOrientation");
    }

    public boolean setEnableCropOutputTexture(final boolean enable) {
        return this.tryPostRenderTask(new Runnable() {
            @Override
            public void run() {
                ImageInputEngine.this.state.previewInfo.setEnableCropOutputTexture(enable);
            }
        }, "setEnableCropOutputTexture");
    }


    @Override
    public String getTag() {
        return null;
    }

    @Override
    protected void onInit() {
        // The cache must exist before prepareBitmap, which recycles and obtains textures from it;
        // a frame stored earlier is uploaded here if the state allows.
        this.textureCache = new FboTextureCache();
        prepareBitmap();
    }

    @Override
    protected void onRelease() {

    }

    protected ImageInputEngine() {
        super(null);
    }
}
