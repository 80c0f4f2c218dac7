/*
 * Turns two-finger pinch gestures into a 4x4 OpenGL matrix of uniform scale and translation, and
 * animates that matrix back within limits when the fingers lift. initMid records the starting
 * midpoint and finger spacing, each translateZoom scales and pans the matrix by the change since
 * the last event, and touchUpAnim computes target values and animates toward them on a new thread.
 * The matrix is shared by reference through getHandleChangeMatrix and setHandleChangeMatrix. Every
 * change is reported through the surface view's requestChange, and a generation counter lets a new
 * pinch or animation stop one already running.
 */
package com.renvozo.core.openglView;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.MotionEvent;

public class MTListener {
    public static final int MATRIX_SIZE = 16;
    private final float SCALE_MAX = 8;//最大缩放倍数
    /**
     * With 0.75, a pinch step of 0.8 below 1x becomes 0.8 + 0.2 * 0.75 = 0.95, which damps the
     * gesture past the limits.
     */
    private final float SCALE_MODULUS = 0.75f;//缩放回弹系数
    private final float MOVE_MODULUS = 2.0f / 3.0f;//移动回弹系数
    private final int DEFAULT_ANIM_DURATION = 200;//默认动画时间
    private final long FRAME_INTERVAL = 8;//动画帧间隔
    private final float ANIM_FRAME_RATE = 0.12f;//动画帧率
    private float[] mProjectionMatrix = new float[MATRIX_SIZE];
    private MTRenderer mRenderer;
    private MTSurfaceView mSurfaceView;
    private float oldDist = 1f;
    private PointF midStart = new PointF();
    private PointF mid = new PointF();
    /**
     * Incremented by initMid and by each animation start. A running animation stops once its copy
     * no longer matches.
     */
    private int mAnimGeneration;

    public MTListener(MTSurfaceView surfaceView) {
        if (surfaceView != null) {
            mSurfaceView = surfaceView;
        }
        Matrix.setIdentityM(mProjectionMatrix, 0);
    }

    public float[] getHandleChangeMatrix() {
        return mProjectionMatrix;
    }

    /**
     * Must run when the second finger goes down, before any translateZoom, because it sets the
     * baseline midpoint and spacing. It also cancels a running release animation.
     */
    public void initMid(MotionEvent event) {
        synchronized (this) {
            mAnimGeneration++;
        }
        midPointAndMappingGL(midStart, event);
        oldDist = spacing(event);
    }

    public void setHandleChangeMatrix(float[] handleChangeMatrix) {
        this.mProjectionMatrix = handleChangeMatrix;
    }

    public void setMTuneRender(MTRenderer render) {
        if (render != null) {
            this.mRenderer = render;
        }
    }

    /**
     * Each call applies only the change since the previous event: the ratio of new to old finger
     * spacing becomes the scale step, and the shift of the midpoint becomes a pan.
     */
    public void translateZoom(MotionEvent event) {
        float beforScale = getScale();
        float newDist = spacing(event);
        float scale = newDist / oldDist;
        // Pinching in below 1x, or spreading above SCALE_MAX, pulls the step toward 1 so the
        // gesture meets resistance.
        if (getScale() < 1 && newDist < oldDist) {
            scale = scale + (1 - scale) * SCALE_MODULUS;
        } else if (getScale() > SCALE_MAX && newDist > oldDist) {
            scale = scale - (scale - 1) * SCALE_MODULUS;
        }
        oldDist = newDist;
        Matrix.scaleM(mProjectionMatrix, 0, scale, scale, 0);
        midPointAndMappingGL(mid, event);

        float transX = mid.x - midStart.x;
        float transY = mid.y - midStart.y;
        midStart.x = mid.x;
        midStart.y = mid.y;
        // translateM works in pre-scaled coordinates, so dividing by the scale yields two thirds
        // of the midpoint shift on screen.
        float weight = 0.6666667f;
        Matrix.translateM(mProjectionMatrix, 0, transX / getScale() * weight, transY / getScale() * weight, 0);
        // Rescales the offset about the midpoint so the point under the fingers stays put. For
        // example, with mid 0.5, offset 0 and scale going from 1 to 2, the offset becomes 0.5 -
        // 0.5 * 2 = -0.5, and local 0.5 still maps to 2 * 0.5 - 0.5 = 0.5.
        setTransX(mid.x - (mid.x - getTransX()) / beforScale * getScale());
        setTransY(mid.y - (mid.y - getTransY()) / beforScale * getScale());
        requestChange();
    }

    public void touchUpAnim() {
        touchUpAnim(DEFAULT_ANIM_DURATION);
    }

    private void touchUpAnim(int duration) {
        AnimModel animModel = new AnimModel();
        animModel.duration = duration;
        float transX = getTransX();
        float transY = getTransY();
        // At or below 1x, the target is scale 1 with no offset. Above SCALE_MAX, the scale is
        // clamped around the last midpoint. Otherwise the scale is kept, and the method returns
        // without animating when outCheck shows no gap.
        if (getScale() <= 1.0f) {
            animModel.resultScale = 1.0f;
            animModel.resultTransX = 0.0f;
            animModel.resultTransY = 0.0f;
        } else {
            if (getScale() > SCALE_MAX) {
                animModel.resultScale = SCALE_MAX;
                transX = mid.x - (mid.x - getTransX()) / getScale() * SCALE_MAX;
                transY = mid.y - (mid.y - getTransY()) / getScale() * SCALE_MAX;
                float[] beforMatrix = new float[MATRIX_SIZE];
                Matrix.setIdentityM(beforMatrix, 0);
                beforMatrix[0] = animModel.resultScale;
                beforMatrix[5] = animModel.resultScale;
                beforMatrix[12] = transX;
                beforMatrix[13] = transY;
                outCheck(beforMatrix);
            } else {
                animModel.resultScale = getScale();
                boolean outCheck = outCheck(mProjectionMatrix);
                if (!outCheck) {
                    return;
                }
            }
            // The edge flags read the corners last computed by outCheck. When one edge is inside
            // and the scaled image is wider than the view, that edge snaps to the border; for
            // example, s * ratio = 1.5 with the right edge inside gives 1 - 1.5 = -0.5. If both
            // edges are inside, or the image is narrower than the view, the image is centred.
            if (isLeftIn() && isRightIn()) {
                animModel.resultTransX = 0.0f;
            } else if (isRightIn()) {
                if (animModel.resultScale * getImgRatioWith() > 1.0f) {
                    animModel.resultTransX = 1.0f - animModel.resultScale * getImgRatioWith();
                } else {
                    animModel.resultTransX = 0.0f;
                }
            } else if (isLeftIn()) {
                if (animModel.resultScale * getImgRatioWith() > 1.0f) {
                    animModel.resultTransX = animModel.resultScale * getImgRatioWith() - 1.0f;
                } else {
                    animModel.resultTransX = 0.0f;
                }
            } else {
                animModel.resultTransX = transX;
            }
            // Same rule vertically. A bottom edge inside gives s * ratio - 1, which puts that edge
            // at -1.
            if (isTopIn() && isBtmIn()) {
                animModel.resultTransY = 0.0f;
            } else if (isBtmIn()) {
                if (animModel.resultScale * getImgRatioHeight() > 1.0f) {
                    animModel.resultTransY = animModel.resultScale * getImgRatioHeight() - 1.0f;
                } else {
                    animModel.resultTransY = 0.0f;
                }
            } else if (isTopIn()) {
                if (animModel.resultScale * getImgRatioHeight() > 1.0f) {
                    animModel.resultTransY = 1.0f - animModel.resultScale * getImgRatioHeight();
                } else {
                    animModel.resultTransY = 0.0f;
                }
            } else {
                animModel.resultTransY = transY;
            }
        }
        asyAnim(animModel);
    }

    private float getScale() {
        return mProjectionMatrix[0];
    }

    private float getTransX() {
        return mProjectionMatrix[12];
    }

    private float getTransY() {
        return mProjectionMatrix[13];
    }

    private float getImgRatioWith() {
        float imgRatioWith = 1;
        if (mRenderer != null) {
            imgRatioWith = 1 / mRenderer.getScaleWidth();
        }
        return imgRatioWith;
    }

    private float getImgRatioHeight() {
        float imgRatioHeight = 1;
        if (mRenderer != null) {
            imgRatioHeight = 1 / mRenderer.getScaleHeight();
        }
        return imgRatioHeight;
    }

    /**
     * Per-frame steps are computed once from the current values, and the targets are set exactly
     * at the end so rounding leaves no drift. A 200 ms duration gives 24 frames. A duration of 0
     * gives 0 frames, so the steps divide by zero, but the loop never runs and the targets are set
     * at once.
     */
    private void asyAnim(AnimModel animModel) {
        if (animModel == null || animModel.duration < 0) {
            return;
        }
        final int generation;
        synchronized (this) {
            generation = ++mAnimGeneration;
        }
        final int frames = getAnimFrames(animModel.duration);
        final float scaleC = (animModel.resultScale - getScale()) / frames;
        final float transXC = (animModel.resultTransX - getTransX()) / frames;
        final float transYC = (animModel.resultTransY - getTransY()) / frames;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread and writes the shared matrix under this listener's lock,
                // stopping once a newer animation or pinch starts; the renderer may read it
                // concurrently.
                for (int i = 0; i < frames; i++) {
                    synchronized (MTListener.this) {
                        if (generation != mAnimGeneration) {
                            return;
                        }
                        if (scaleC != 0) {
                            setScale(getScale() + scaleC);
                        }
                        if (transXC != 0) {
                            setTransX(getTransX() + transXC);
                        }
                        if (transYC != 0) {
                            setTransY(getTransY() + transYC);
                        }
                    }
                    requestChange();
                    try {
                        Thread.sleep(FRAME_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                synchronized (MTListener.this) {
                    if (generation != mAnimGeneration) {
                        return;
                    }
                    setScale(animModel.resultScale);
                    setTransX(animModel.resultTransX);
                    setTransY(animModel.resultTransY);
                }
                requestChange();
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Scratch output of outCheck, which the isLeftIn family reads afterwards. It reflects
     * whichever matrix was tested last.
     */
    private float[] leftBtmNew = new float[4];
    private float[] rightBtmNew = new float[4];
    private float[] leftTopNew = new float[4];
    private float[] rightTopNew = new float[4];

    // 用给定矩阵变换四个顶点，判断是否有顶点落入可视区域内
    private boolean outCheck(float[] projectionMatrix) {
        boolean isOutCheck = false;
        // Uses the renderer's adjusted cube if it has one. The first eight floats are read as x,y
        // pairs for the left-bottom, right-bottom, left-top and right-top corners.
        float[] mVetex = MTOpenGLUtil.VERTEX;
        if (mRenderer != null) {
            float[] vertex = mRenderer.getAdjustCube();
            if (vertex != null) {
                mVetex = vertex;
            }
        }

        int leftBtm = 0;
        int rightBtm = 0;
        int leftTop = 0;
        int rightTop = 0;
        float[] leftBtmA = new float[]{mVetex[0], mVetex[1], 0, 1};
        float[] rightBtmA = new float[]{mVetex[2], mVetex[3], 0, 1};
        float[] leftTopA = new float[]{mVetex[4], mVetex[5], 0, 1};
        float[] rightTopA = new float[]{mVetex[6], mVetex[7], 0, 1};
        Matrix.multiplyMV(leftBtmNew, 0, projectionMatrix, 0, leftBtmA, 0);
        Matrix.multiplyMV(rightBtmNew, 0, projectionMatrix, 0, rightBtmA, 0);
        Matrix.multiplyMV(leftTopNew, 0, projectionMatrix, 0, leftTopA, 0);
        Matrix.multiplyMV(rightTopNew, 0, projectionMatrix, 0, rightTopA, 0);
        // A flag is set when either coordinate of a corner is inside the -1..1 bound on its side,
        // so the result is true as soon as any image edge has moved inside the view.
        if (leftBtmNew[0] > -1f || leftBtmNew[1] > -1f) {
            leftBtm = 1;
        }
        if (rightBtmNew[0] < 1f || rightBtmNew[1] > -1f) {
            rightBtm = 1;
        }
        if (leftTopNew[0] > -1f || leftTopNew[1] < 1f) {
            leftTop = 1;
        }
        if (rightTopNew[0] < 1f || rightTopNew[1] < 1f) {
            rightTop = 1;
        }
        if (leftBtm != 0 || rightBtm != 0 || leftTop != 0 || rightTop != 0) {
            isOutCheck = true;
        }
        return isOutCheck;
    }

    /**
     * Rounds to the nearest frame: (int)(200 * 0.12 + 0.5) = 24.
     */
    private int getAnimFrames(int duration) {
        return (int) (duration * ANIM_FRAME_RATE + 0.5f);
    }

    /**
     * The left and bottom edges come from the left-bottom corner, and the right and top edges from
     * the right-top corner.
     */
    private boolean isLeftIn() {
        return leftBtmNew[0] > -1f;
    }

    private boolean isRightIn() {
        return rightTopNew[0] < 1f;
    }

    private boolean isTopIn() {
        return rightTopNew[1] < 1f;
    }

    private boolean isBtmIn() {
        return leftBtmNew[1] > -1f;
    }

    private void requestChange() {
        if (mSurfaceView != null) {
            mSurfaceView.requestChange();
        }
    }

    private void setScale(float scale) {
        this.mProjectionMatrix[0] = scale;
        this.mProjectionMatrix[5] = scale;
    }

    private void setTransX(float transX) {
        this.mProjectionMatrix[12] = transX;
    }

    private void setTransY(float transY) {
        this.mProjectionMatrix[13] = transY;
    }

    /**
     * Pixel distance between the first two pointers, so the event must have at least two.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Maps a pixel to GL x in -1..1, so x 750 of width 1000 gives 0.5. Without a renderer it
     * returns 1.
     */
    private float xMappingGL(float x) {
        float xGL = 1.0f;
        if (mRenderer != null) {
            xGL = x / mRenderer.getOutputWidth() * 2 - 1;
        }
        return xGL;
    }

    /**
     * Flipped because screen y grows downward: y 250 of height 1000 gives 0.5.
     */
    private float yMappingGL(float y) {
        float yGL = 1.0f;
        if (mRenderer != null) {
            yGL = 1 - y / mRenderer.getOutputHeight() * 2;
        }
        return yGL;
    }


    private void midPointAndMappingGL(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(xMappingGL(x), yMappingGL(y));
    }

    /**
     * Target values for one release animation.
     */
    private class AnimModel {
        int duration = 200;
        float resultScale;
        float resultTransX;
        float resultTransY;
    }
}
