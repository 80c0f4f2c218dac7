/*
 * Runs a linked chain of camera renderers over a still bitmap on the GPU. setBitmap uploads the
 * bitmap, makes two framebuffer-and-texture pairs of its size when the size changes, and draws the
 * bitmap into both. process passes both pairs to each node's render node in turn, swaps them when
 * a node returns the target texture, then reads pixels back for the callback. onGlResourcesInit
 * must precede setBitmap because it creates the drawer; onGlResourcesRelease frees the GL objects
 * until the next setBitmap.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.pipeline;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lanvaria.library.common.util.TextureUtils;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.render.pipeline.FrameSource;
import com.renvozo.library.render.pipeline.GlConstants;
import com.renvozo.library.camera.listener.MetadataListener;
import com.renvozo.library.engine.frame.data.ProcessState;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.AbstractCameraRenderer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.NodesServerAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraOpenBehavior;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 以metadata分发的方式 将渲染绑定到相机事件上
 */
public class TextureRenderPipeline extends NodesServerAdapter implements MetadataListener {

    private static final String TAG = "RenderNodes";

    private TextureRenderPipeline() {
    }

    public static TextureRenderPipeline create() {
        return new TextureRenderPipeline();
    }

    /**
     * Singly linked node list; tail is kept so that appends need no walk.
     */
    private RenderNodeLink head;
    private RenderNodeLink tail;

    /**
     * sourceTexture is what the next node reads, and swapBuffers exchanges it with targetTexture.
     * Zero means none.
     */
    protected int sourceTexture;
    protected int targetTexture;
    protected int bitmapTexture;

    private int fboA;
    private int fboB;

    /**
     * Size of the current bitmap and framebuffers. It is zero until setBitmap runs and again after
     * release.
     */
    private int width;
    private int height;

    private FrameSource drawer;

    /**
     * Returns null while no size is known. glFinish waits for queued drawing before the read. The
     * buffer holds four RGBA bytes per pixel, so 720x1280 needs 3,686,400 bytes. fboRead stays
     * bound afterwards.
     */
    private Bitmap readBitmap(int fboRead) {
        if (width == 0 || height == 0) {
            return null;
        }
        GLES20.glFinish();
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(width * height * 4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        byteBuffer.rewind();
        byteBuffer.position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboRead);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(byteBuffer);
        byteBuffer.position(0);
        return bmp;
    }

    /**
     * This pass and the next draw the uploaded bitmap into fboA and fboB respectively, so both
     * framebuffers hold the source image before any node runs.
     */
    private void renderFirstPass() {
        GLES20.glViewport(0, 0, width, height);
        drawer.draw(GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS, new int[]{bitmapTexture}, GLES20.GL_TEXTURE_2D, fboA,
                GlConstants.MVP_MATRIX, GlConstants.DEFAULT_TEXTURE_MATRIX);
    }

    private void renderSecondPass() {
        GLES20.glViewport(0, 0, width, height);
        drawer.draw(GlConstants.VERTEX_COORDS, GlConstants.TEXTURE_COORDS, new int[]{bitmapTexture}, GLES20.GL_TEXTURE_2D, fboB,
                GlConstants.MVP_MATRIX, GlConstants.DEFAULT_TEXTURE_MATRIX);
    }

    /**
     * Deletes each non-zero name and resets it to zero, so a repeated call deletes nothing twice.
     */
    private void releaseTextures() {
        if (bitmapTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{bitmapTexture}, 0);
            bitmapTexture = 0;
        }
        if (sourceTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{sourceTexture}, 0);
            sourceTexture = 0;
        }
        if (targetTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{targetTexture}, 0);
            targetTexture = 0;
        }
        if (fboA != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{fboA}, 0);
            fboA = 0;
        }
        if (fboB != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{fboB}, 0);
            fboB = 0;
        }
    }


    /**
     * Set by setBitmap and cleared by onGlResourcesRelease; process returns at once while it is
     * false.
     */
    private boolean ready;

    /**
     * Needs a current GL context and a drawer from onGlResourcesInit. A null bitmap is ignored.
     * With recycle true the bitmap is recycled right after upload, so the caller must not use it
     * again.
     */
    public void setBitmap(Bitmap bmpSource, boolean recycle) {
        if (bmpSource == null) {
            return;
        }
        int newWidth = bmpSource.getWidth();
        int newHeight = bmpSource.getHeight();
        if (bitmapTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{bitmapTexture}, 0);
            bitmapTexture = 0;
        }
        bitmapTexture = TextureUtils.createTexture(bmpSource, false);
        if (recycle) {
            com.lanvaria.library.common.util.BitmapUtil.recycle(bmpSource);
        }
        // Framebuffers are rebuilt only on a size change: 720x1280 followed by 720x1280 keeps
        // them, while 1080x1920 makes new ones. The new pair is created before the old names are
        // deleted.
        if (width != newWidth || height != newHeight) {
            width = newWidth;
            height = newHeight;

            int[] textures = new int[2];
            int[] fbos = new int[2];
            com.renvozo.library.bitmaps.GlUtils.initFramebuffers(fbos, textures, width, height);

            if (sourceTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{sourceTexture}, 0);
                sourceTexture = 0;
            }
            if (targetTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{targetTexture}, 0);
                targetTexture = 0;
            }
            if (fboA != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{fboA}, 0);
                fboA = 0;
            }
            if (fboB != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{fboB}, 0);
                fboB = 0;
            }

            sourceTexture = textures[0];
            targetTexture = textures[1];

            fboA = fbos[0];
            fboB = fbos[1];
        }

        ready = true;

        renderFirstPass();
        renderSecondPass();
    }

    // 释放 GL 纹理与帧缓冲
    @Override
    public void onGlResourcesRelease() {
        if (this.ready) {
            releaseTextures();
            // The next setBitmap must make the framebuffers again, also for an image of the same size.
            ready = false;
            width = 0;
            height = 0;
        }
    }

    // GL 环境就绪后创建绘制器
    @Override
    public void onGlResourcesInit() {
        drawer = new FrameSource(1);
    }

    /**
     * 以链表的方式添加渲染节点
     */
    public TextureRenderPipeline addNodes(final AbstractCameraRenderer... nodes) {
        // Shares the lock with process, so no node is appended during a walk. Nodes are linked in
        // argument order, and the same node can be linked twice.
        synchronized (this) {
            for (AbstractCameraRenderer node : nodes) {
                if (head == null) {
                    head = new RenderNodeLink(node);
                    tail = head;
                } else {
                    tail.next = new RenderNodeLink(node);
                    tail = tail.next;
                }
            }
        }
        return this;
    }

    /**
     * The walk ends at the first node without a render node, skipping the rest.
     */
    public void process(MTFaceData faceData, CameraOpenBehavior.BeautyRenderCallback callback) {
        if (!ready) {
            return;
        }
        int count = 0;
        NativeBitmap bmp = null;
        synchronized (this) {
            RenderNodeLink next = head;
            while (next != null && next.node.getRenderNode() != null) {
                count++;
                int process = next.node.getRenderNode().renderFrame(fboA, fboB, sourceTexture, targetTexture, width, height
                );
                // When the returned id equals targetTexture the pairs are swapped, so
                // sourceTexture names that texture for the next node.
                if (process == targetTexture) {
                    swapBuffers();
                }

                next = next.next;

                // The first bitmap is read from fboA right after the third node. If fewer than
                // three nodes run, it stays null and the callback receives null.
                if (count == 3) {
                    bmp = NativeBitmap.createBitmap(readBitmap(fboA));
                }
            }
        }
        if (callback != null) {
            callback.onFaceDataReady(faceData, bmp, NativeBitmap.createBitmap(readBitmap(fboA)));
        }
    }

    private void swapBuffers() {
        // Textures and framebuffers swap in one step, so the ids taken from the same index of
        // initFramebuffers stay together.
        int tempMapTex = sourceTexture;
        sourceTexture = targetTexture;
        targetTexture = tempMapTex;

        int tempFbo = fboA;
        fboA = fboB;
        fboB = tempFbo;
    }

    @Override
    public void onMetadataReceived(ProcessState state) {
    }

    private static class RenderNodeLink {
        private AbstractCameraRenderer node;
        private RenderNodeLink next;

        public RenderNodeLink(AbstractCameraRenderer node) {
            this.node = node;
        }
    }
}
