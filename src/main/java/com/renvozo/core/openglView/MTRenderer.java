/*
 * Drives rendering on the GLSurfaceView's GL thread. It owns the MTOpenGL helper and three
 * textures: a source holding the uploaded bitmap and two image-sized copies. Each frame it draws
 * either the source or the output texture. Work from other threads is queued with addDrawRun and
 * runs at the start of the next onDrawFrame, after the clear and before the draw, so GL calls stay
 * on the GL thread. onSurfaceCreated builds the helper and the effect; release only sets a flag,
 * and the next frame frees the textures, program and effect and clears mIsInit.
 */
package com.renvozo.core.openglView;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.renvozo.core.types.NativeBitmap;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MTRenderer implements GLSurfaceView.Renderer{

    public interface RenderComplete {
        void complete();
    }

    /**
     * Receives the read-back result; it is invoked on the GL thread.
     */
    public interface SaveComplete {
        void complete(NativeBitmap bitmap);
    }

    private MTEffectBase mProcessor;

    /**
     * Image size, set on the caller's thread when a bitmap is queued for upload.
     */
    private int mWidth = 0;

    private int mHeight = 0;

    /**
     * Output texture, drawn by default and read by getResultBitmap; for each texture field, -1
     * means not allocated.
     */
    private int mtextureOut = -1;

    private int mTextureDes = -1;

    private int mTextureSrc = -1;

    /**
     * Surface size from onSurfaceChanged, applied to the helper only when the next bitmap is
     * loaded.
     */
    private int mOutputWidth = 0;

    private int mOutputHeight = 0;

    private boolean mIsShowOrgBitmap = false;

    /**
     * True only while onDrawFrame is past its init check.
     */
    private boolean mRunning = false;

    /**
     * Set by release under mLock and read once per frame under the same lock.
     */
    private boolean mDestroy = false;

    private boolean mIsInit = false;

    private MTOpenGL mMTOpenGL = null;

    /**
     * Clear color in the range 0..1. It is applied only in onSurfaceCreated, so changes made after
     * the surface exists wait for the next surface.
     */
    private float mColorR = 0;

    private float mColorG = 0;

    private float mColorB = 0;

    private float mColorA = 1.0f;

    private Object mLock = new Object();

    private RenderComplete mComplete;

    /**
     * Pending GL tasks, guarded by this object's monitor in both addDrawRun and onRunDraw.
     */
    private final List<Runnable> mRunOnDraw = new LinkedList<Runnable>();

    public MTRenderer() {
        mComplete = null;
    }

    /**
     * Deletes each allocated texture and marks it -1, then releases the helper and the effect; it
     * must run on the GL thread.
     */
    private void destroy() {
        if (mTextureSrc != -1) {
            int []texture = new  int[1];
            texture[0] = mTextureSrc;
            GLES20.glDeleteTextures(1, texture, 0);
            mTextureSrc = -1;
        }
        if (mtextureOut != -1) {
            int []texture = new  int[1];
            texture[0] = mtextureOut;
            GLES20.glDeleteTextures(1, texture, 0);
            mtextureOut = -1;
        }
        if (mTextureDes != -1) {
            int []texture = new  int[1];
            texture[0] = mTextureDes;
            GLES20.glDeleteTextures(1, texture, 0);
            mTextureDes = -1;
        }
        if (mMTOpenGL != null) {
            mMTOpenGL.release();
        }
        if (mProcessor != null) {
            mProcessor.release();
        }
    }

    /**
     * Runs once per init cycle; the effect is initialized only if setEffect was called before the
     * surface was created.
     */
    private void initEGL() {
        if (!mIsInit) {
            mMTOpenGL = new MTOpenGL();
            mMTOpenGL.init();
            if (mProcessor != null) {
                mProcessor.init();
            }
            mIsInit = true;
        }
    }

    /**
     * Drains the queue in FIFO order while holding the lock, so addDrawRun from another thread
     * waits until the drain ends. A task that queues another task re-enters the lock, and the new
     * task runs in the same drain.
     */
    private void onRunDraw() {
        synchronized (this) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.remove(0).run();
            }
        }
    }

    public void addDrawRun(Runnable runnable) {
        synchronized (this) {
            mRunOnDraw.add(runnable);
        }
    }

    public float[] getAdjustCube() {
        if (mMTOpenGL != null) {
            return mMTOpenGL.getAdjustCube();
        }
        return null;
    }

    public int getHeight() {
        return mHeight;
    }

    public boolean getIsRunning() {
        return  mRunning;
    }

    public MTOpenGL getMTOpenGL() {
        return  mMTOpenGL;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }


    public int getOutputWidth() {
        return mOutputWidth;
    }

    /**
     * A null callback is ignored. The read runs as a queued task in the next frame and hands the
     * bitmap to the callback on the GL thread, so a frame must be requested.
     */
    public void getResultBitmap(final SaveComplete complete) {
        if (complete != null) {
            addDrawRun(new Runnable() {
                @Override
                public void run() {
                    complete.complete(mMTOpenGL.getResultBitmapFromTexture(mtextureOut));
                }
            });
        }
    }

    /**
     * Returns 1.0 before the helper exists, meaning no scaling.
     */
    public float getScaleHeight() {
        if (mMTOpenGL != null) {
            return  mMTOpenGL.getScaleHeight();
        }
        return 1.0f;
    }

    public float getScaleWidth() {
        if (mMTOpenGL != null) {
            return  mMTOpenGL.getScaleWidth();
        }
        return 1.0f;
    }

    public int getTextureDes () {
        return mTextureDes;
    }

    public int getTextureOut() {
        return mtextureOut;
    }

    public int getTextureSrc() {
        return mTextureSrc;
    }

    public int getWidth() {
        return  mWidth;
    }

    /**
     * Null matrices, and calls made before the helper exists, are ignored.
     */
    public void handleChangeMatrix(float[] matrix) {
        if (mMTOpenGL != null && matrix != null) {
            mMTOpenGL.setMatrix(matrix);
        }
    }

    /**
     * Queues the upload with isRelease true and no callback, then calls complete at once on the
     * caller's thread, before the queued upload has run.
     */
    public void loadTexture(NativeBitmap nativeBitmap, RenderComplete complete) {
        loadTexture(nativeBitmap.getImage(), true, null);
        if (complete != null) {
           complete.complete();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Skips frames until onSurfaceCreated has set up the helper, including after a destroy.
        if (!mIsInit || mMTOpenGL == null) {
            return;
        }
        mRunning = true;
        boolean destroy;
        // The flag is copied once, so a release that arrives mid-frame takes effect on the next
        // frame.
        synchronized (mLock) {
            destroy = mDestroy;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued tasks run after the clear and before the draw, so a newly loaded image appears in
        // the same frame.
        onRunDraw();
        if (mIsShowOrgBitmap) {
            mMTOpenGL.drawToScreen(mTextureSrc);
        } else {
            mMTOpenGL.drawToScreen(mtextureOut);
        }
        // Resources are freed after drawing. Clearing mIsInit makes later frames return early
        // until the surface is created again.
        if (destroy) { /*释放纹理之类的资源*/
            destroy();
            mIsInit = false;
        }
        mRunning = false;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The new size is not applied to the current image; setOutputSize uses it when a bitmap is
        // next loaded.
        mOutputWidth = width;
        mOutputHeight = height;
        GLES20.glViewport(0,0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(mColorR, mColorG, mColorB, mColorA);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        initEGL();
        if (mComplete != null) {
            mComplete.complete();
        }
    }

    /**
     * Only raises the flag; the next onDrawFrame frees the GL resources, so a frame must be
     * requested.
     */
    public void release() {
        synchronized (mLock) {
            mDestroy = true;
        }
    }

    /**
     * Queues a reset that draws the source, then overwrites the destination and output textures
     * with copies of it.
     */
    public void resetTexture() {
        addDrawRun(new Runnable() {
            @Override
            public void run() {
                mMTOpenGL.drawToScreen(mTextureSrc);
                mMTOpenGL.copyTexture(mTextureSrc, mTextureDes);
                mMTOpenGL.copyTexture(mTextureSrc, mtextureOut);
            }
        });
    }

    /**
     * Each channel is range-checked on its own, and a value outside 0..255 leaves that channel
     * unchanged. Example: 128 becomes 128/255 ≈ 0.502.
     */
    public void setBackgroundColor(int r, int g, int b, int a) {
        if (r >=0 && r <= 255) {
            mColorR = (float) r / 255.0f;
        }
        if (g >=0 && g<= 255) {
           mColorG = (float) g / 255.0f;
        }
        if (b >=0 && b<= 255) {
            mColorB = (float) b / 255.0f;
        }
        if (a >=0 && a<= 255) {
            mColorA = (float) a / 255.0f;
        }
    }

    /**
     * A null effect keeps the current one.
     */
    public void setEffect(MTEffectBase effect) {
        if (effect != null) {
            mProcessor = effect;
        }
    }

    public void setRenderComplete(RenderComplete complete) {
        mComplete = complete;
    }

    public void showOrgTexture(boolean isShowOrg) {
        mIsShowOrgBitmap = isShowOrg;
    }

    /**
     * The image size is read immediately on the caller's thread. The queued task then fits the
     * quad to the current output size, uploads the bitmap as the source, allocates the destination
     * and output textures at image size, copies the source into both, and calls complete on the GL
     * thread.
     */
    public void loadTexture(final Bitmap bitmap, final boolean isRelease, final RenderComplete complete) {
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        addDrawRun(new Runnable() {
            @Override
            public void run() {
                mMTOpenGL.setOutputSize(mOutputWidth, mOutputHeight, mWidth, mHeight);
                mTextureSrc =  MTOpenGLUtil.loadTexture(bitmap, -1, isRelease);
                mtextureOut = MTOpenGLUtil.loadTexture(mWidth, mHeight);
                mTextureDes =  MTOpenGLUtil.loadTexture(mWidth, mHeight);
                mMTOpenGL.copyTexture(mTextureSrc, mTextureDes);
                mMTOpenGL.copyTexture(mTextureSrc, mtextureOut);
                if (complete != null) {
                    complete.complete();
                }
            }
        });
    }
}
