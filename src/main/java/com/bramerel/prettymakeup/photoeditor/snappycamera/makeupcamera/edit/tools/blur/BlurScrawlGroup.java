package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.renvozo.library.opengl.tune.c_2;
import com.renvozo.library.opengl.tune.d_2;
import com.renvozo.library.opengl.tune.w;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BlurScrawlGroup extends AbsBaseScrawlGroup {

    protected static final int GROUP_PASS_COUNT = 3;
    protected static final int GROUP_BUFFER_COUNT = 6;

    /**
     * fbo[1] 第一张输入图
     */
    protected static final int MODE_ONE = 1;

    /**
     * fbo[2] 第二张输入图
     */
    protected static final int MODE_TWO = 2;

    /**
     * fbo[3] 笔刷的灰度值图
     */
    protected static final int MODE_THREE = 3;

    /**
     * 4-6为fbo缓存，交替循环
     */
    protected static final int MODE_FOUR = 4;

    private BodyMaskTune maskTune;
    private c_2 scrawlTune;
    private d_2 blurTune;

    private w compositeTune;
    private boolean drawn = false;

    public BlurScrawlGroup(Context context) {
        super(context, GROUP_PASS_COUNT, GROUP_BUFFER_COUNT, MODE_FOUR);
        compositeTune = new w(context);
        scrawlTune = new c_2(context);
        blurTune = new d_2(context);
        BlurStageTune blurStageTune = new BlurStageTune(context);
        maskTune = new BodyMaskTune(context, blurStageTune);
        a(compositeTune);
        a(scrawlTune);
        a(blurTune);
        a(maskTune);
        a(blurStageTune);
    }

    private int sourceTexture = 0;
    private int overlayTexture = 0;

    @Override
    protected void a(short[] indices) {
        scrawlTune.a(indices);
    }

    @Override
    protected void k() {
        super.k();
        com.renvozo.library.opengl.utils.d_2.a(sourceTexture);
        com.renvozo.library.opengl.utils.d_2.a(overlayTexture);
    }

    public void setMaskBitmaps(Bitmap mask, Bitmap src, Bitmap overlay, boolean recycle) {
        if (mask != null && !mask.isRecycled() && src != null && !src.isRecycled()) {
            b(() -> {

                N = com.renvozo.library.opengl.utils.d_2.a(N);
                N = com.renvozo.library.opengl.utils.d_2.a(mask, recycle);

                sourceTexture = com.renvozo.library.opengl.utils.d_2.a(sourceTexture);
                sourceTexture = com.renvozo.library.opengl.utils.d_2.a(src, recycle);

                overlayTexture = com.renvozo.library.opengl.utils.d_2.a(overlayTexture);
                overlayTexture = com.renvozo.library.opengl.utils.d_2.a(overlay, recycle);

                K();
                int idx = P.getCurrentFboIndex();
                if (d(idx)) {
                    f(idx);
                }
            });
        }
    }

    @Override
    protected void K() {
        bindTargetAndDraw(MODE_ONE, N);
        bindTargetAndDraw(MODE_TWO, sourceTexture);
    }

    // 绑定目标fbo并绘制纹理
    private void bindTargetAndDraw(int target, int texture) {
        c(target);
        G.a(texture, x_2, y, true);
    }

    private void drawMaskPass(int idx) {
        c(idx);
        if (maskTune != null) {
            maskTune.a(overlayTexture, x_2, y);
        }

    }

    @Override
    public void a(int inputTexture, FloatBuffer texCoord, FloatBuffer vertexCoord) {
        super.a(inputTexture, texCoord, vertexCoord);
        if (N != 0 && sourceTexture != 0) {
            q();
            F();
        } else {
            w();
        }
    }

    @Override
    protected void L() {
        int idx = P.getCurrentFboIndex();
        if (d(idx)) {
            c(MODE_THREE);
            applyScrawlBlend();
            drawBlurPass(idx);
            f(idx);
        }
        J();
    }

    private void applyScrawlBlend() {
        if (!scrawlTune.s()) {
            return;
        }
        drawn = true;
        if (J == ScrawlMode.ERASER) {
            GLES20.glBlendEquation(GLES20.GL_FUNC_REVERSE_SUBTRACT);
        } else {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

        if (K != null && L != null) {
            scrawlTune.a(M, K, L);
            scrawlTune.r();
        }

        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        if (J == ScrawlMode.ERASER) {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
    }

    private void drawBlurPass(int idx) {
        if (J == ScrawlMode.ERASER) {
            c(idx);
            // fbo[3]笔刷的灰度值图
            G.a(A[MODE_THREE], x_2, y, true);
        } else {
            c(idx);
            // fbo[3]笔刷的灰度值图
            blurTune.a(A[MODE_THREE], x_2, y);
            c(MODE_THREE);
            G.a(A[idx], x_2, y, true);
        }
    }

    @Override
    protected void f(int idx) {
        c(0);
        // fbo[0]完整混合图
        compositeTune.a(F, A[1], A[2], A[idx], x_2, y);
    }

    @Override
    protected void D() {
        a(new int[]{});
    }

    public void commitWithCallback(BlurScrawlView.DoneCallback callback) {
        a(() -> {
            int idx = P.getCurrentFboIndex();
            if (d(idx)) {
                drawMaskPass(idx);
                c(idx);

                if (drawn) {
                    blurTune.a(A[MODE_THREE], x_2, y);
                }

                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
                c(MODE_THREE);
                blurTune.a(A[idx], x_2, y);

                f(idx);
            }
            if (callback != null) {
                callback.onDone();
            }
        });
    }

    private Bitmap readFboBitmap(int idx) {
        Bitmap bitmap = null;
        int width = j_2;
        int height = k_2;
        if (width != 0 && height != 0) {
            ByteBuffer rgbaBuf = ByteBuffer.allocateDirect(width * height * 4);
            rgbaBuf.order(ByteOrder.LITTLE_ENDIAN);
            rgbaBuf.rewind();
            rgbaBuf.position(0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, z[idx]);
            GLES20.glReadPixels(0, 0, j_2, k_2, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuf);
            bitmap = Bitmap.createBitmap(D, E, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(rgbaBuf);
            rgbaBuf.position(0);
        }
        return bitmap;
    }

    @Override
    public void a(boolean erase) {
        int target = P.getNextFboIndex();
        int idx = P.getCurrentFboIndex();
        a(() -> {
            if (-1 == idx) {
                D();
                return;
            }
            if (erase) {
                a(new int[]{});
            } else {
                c(MODE_THREE);
                G.a(A[idx], x_2, y, true);
                c(target);
                G.a(A[idx], x_2, y, true);
            }
        });
    }

    @Override
    public void a(ScrawlMode scrawlMode) {
        super.a(scrawlMode);
        if (scrawlMode == ScrawlMode.R_CHANNEL_SCRAWL) {
            scrawlTune.v();
        } else if (scrawlMode == ScrawlMode.G_CHANNEL_SCRAWL) {
            scrawlTune.u();
        } else if (scrawlMode == ScrawlMode.ERASER) {
            scrawlTune.t();
        }
    }

    @Override
    public void N() {
        super.N();
        a(this::D);
    }

    @Override
    public void e(int count) {
        C = count + 1;
    }
}
