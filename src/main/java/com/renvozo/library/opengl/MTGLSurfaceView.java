/*
 * Hosts an MTGLRenderer and keeps a 4x4 column-major matrix whose entries 0 and 5 hold a uniform
 * scale and entries 12 and 13 a translation in normalized units. The setters only write that
 * array; updateProjectionMatrix queues a GL-thread task that passes it to the renderer and
 * requests a render. animateTo steps the projection matrix on a background thread. animateAnimTo
 * steps a separate matrix, seeded from the projection values, that goes to the renderer's texture
 * coordinates. Call setGLRenderer before setGestureListener, since the listener receives whatever
 * renderer is stored at that moment.
 */
package com.renvozo.library.opengl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import com.renvozo.library.opengl.anim.AnimationUtils2;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.listener.MTGLBaseListener;

public class MTGLSurfaceView extends GLSurfaceView {
    protected MTGLRenderer              renderer;
    private   MTGLBaseListener          gestureListener;

    /**
     * Identity after construction. setProjectionMatrix replaces this reference, so later setters
     * write into the caller's array.
     */
    private   float                     projectionMatrix[] = new float[16];
    private   float                     animMatrix[];

    /**
     * True from the start of animateTo or animateAnimTo until after its listener has been called.
     */
    private   boolean                   animating = false;

    public MTGLSurfaceView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MTGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    // Starts the animation matrix from the current projection values.
    private void initAnimMatrix() {
        // Created lazily, then overwritten with the current projection scale and translation, so
        // each animateAnimTo starts from what the projection shows.
        if (animMatrix == null) {
            animMatrix = new float[16];
            Matrix.setIdentityM(animMatrix, 0);
        }
        setAnimScale(getScale());
        setAnimTransX(getTransX());
        setAnimTransY(getTransY());
    }

    public MTGLRenderer getGLRenderer() {
        return renderer;
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    public float getScale() {
        return projectionMatrix[0];
    }

    /**
     * Returns 0 when no gesture listener is set.
     */
    public float getScaleMax() {
        if (gestureListener != null)
            return gestureListener.getMaxScale();
        return 0;
    }

    public float getTransX() {
        return projectionMatrix[12];
    }

    public float getTransY() {
        return projectionMatrix[13];
    }

    public void setGLRenderer(MTGLRenderer renderer) {
        // GLSurfaceView needs the client version before setRenderer and the render mode after it,
        // so this order is required.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        this.renderer = renderer;
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setGestureListener(MTGLBaseListener listener) {
        // A null listener removes the touch listener but keeps the earlier gestureListener, which
        // is then given the current renderer again.
        setOnTouchListener(listener);
        if (listener != null) {
            gestureListener = listener;
        }
        if (gestureListener != null) {
            gestureListener.setTransformHelper(renderer);
        }
    }

    public void setProjectionMatrix(float[] projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
    }

    /**
     * Writes both diagonal entries, so scaling is always uniform; getScale reads only entry 0.
     */
    public void setScale(float scale) {
        this.projectionMatrix[0] = scale;
        this.projectionMatrix[5] = scale;
    }

    public void setScaleMax(float scaleMax) {
        if (gestureListener != null)
            gestureListener.setMaxScale(scaleMax);
    }

    public void setTransX(float transX) {
        this.projectionMatrix[12] = transX;
    }

    public void setTransY(float transY) {
        this.projectionMatrix[13] = transY;
    }

    private float getAnimScale() {
        return animMatrix[0];
    }

    private float getAnimTransX() {
        return animMatrix[12];
    }

    private float getAnimTransY() {
        return animMatrix[13];
    }

    private void setAnimScale(float scale) {
        this.animMatrix[0] = scale;
        this.animMatrix[5] = scale;
    }

    private void setAnimTransX(float transX) {
        this.animMatrix[12] = transX;
    }

    private void setAnimTransY(float transY) {
        this.animMatrix[13] = transY;
    }

    public void updateAnimMatrix() {
        if (this.renderer != null) {
            // The task reads animMatrix when it runs on the GL thread, so it sends whatever values
            // the animation thread has written by then.
            queueEvent(
                    new Runnable() {
                        @Override
                        public void run() {
                            renderer.setTextureCoords(animMatrix);
                            requestRender();
                        }
                    }
            );
        }
    }

    public void updateProjectionMatrix() {
        if (this.renderer != null) {
            // Like updateAnimMatrix, but sends projectionMatrix to the renderer's setVertices.
            queueEvent(
                    new Runnable() {
                        @Override
                        public void run() {
                            renderer.setVertices(projectionMatrix);
                            requestRender();
                        }
                    }
            );
        }
    }

    public boolean isAnimating() {
        return this.animating;
    }

    public boolean isIdentity() {
        return (getScale() == 1f) && (getTransX() == 0) && (getTransY() == 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setEGLContextClientVersion(2);
        // Runs for both constructors, so the projection matrix is identity even without XML
        // attributes.
        Matrix.setIdentityM(projectionMatrix, 0);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MTGLSurfaceView);
            // Used when the attribute is absent. Only red, green and blue are passed on, and the
            // renderer clears with alpha 1.
            int bgColorDefault = 0xf0f0f0;
            int color = a.getColor(R.styleable.MTGLSurfaceView_background_color, bgColorDefault);
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            // BackgroundSettings is static, so this colour applies to every renderer whose surface
            // is created afterwards.
            BackgroundSettings.setClearColor(red, green, blue);
            a.recycle();
        }
    }

    public void animateAnimTo(
            final float scale,
            final float translatedX,
            final float translatedY,
            final AnimationListener listener,
            int duration
    ) {
        // Converts pixels to normalized units. Dividing by the view size and doubling maps a full
        // view width to 2, and y is negated because screen y grows downward. Example: translatedX
        // 270 on a 1080-wide view gives 0.5.
        final float normTransX = translatedX / getWidth() * 2f;
        final float normTransY = -translatedY / getHeight() * 2f;
        // This compares against the projection matrix, not the animation matrix. If the values
        // already match, the listener is called at once on the caller's thread and no thread
        // starts.
        if (getScale() == scale && getTransX() == normTransX && getTransY() == normTransY) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }

        final int steps = AnimationUtils2.getStepCount(duration);
        // Must run before the thread starts, so the step sizes are measured from the current
        // projection values.
        initAnimMatrix();
        animating = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each step adds a fixed increment, with an 8 ms pause between updates; with 10
                // steps from scale 1 to 2, each step adds 0.1.
                float scaleDist = scale - getAnimScale();
                float scaleStep = scaleDist / steps;
                float translatedXDist = normTransX - getAnimTransX();
                float translatedXStep = translatedXDist / steps;
                float translatedYDist = normTransY - getAnimTransY();
                float translatedYStep = translatedYDist / steps;
                for (int i = 0; i < steps; i++) {
                    setAnimScale(getAnimScale() + scaleStep);
                    setAnimTransX(getAnimTransX() + translatedXStep);
                    setAnimTransY(getAnimTransY() + translatedYStep);
                    updateAnimMatrix();
                    try {
                        Thread.sleep(8);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Setting the target after the loop removes accumulated rounding. It also covers a
                // step count of 0, when the loop does not run.
                setAnimScale(scale);
                setAnimTransX(normTransX);
                setAnimTransY(normTransY);
                updateAnimMatrix();
                // The listener runs on the animation thread before animating is cleared, so
                // isAnimating still reports true inside it.
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                animating = false;
            }
        }).start();
    }

    /**
     * Delegates to the gesture listener's animateReset; does nothing when no listener is set.
     */
    public void queueTask(Runnable runnable, int delay) {
        if (this.gestureListener != null) {
            this.gestureListener.animateReset(runnable, delay);
        }
    }

    public void resetProjection() {
        // Changes only the local array; updateProjectionMatrix is needed to show the reset.
        Matrix.setIdentityM(projectionMatrix, 0);
    }

    public void animateToIdentity(final AnimationListener listener, int duration) {
        // Animates back to scale 1 with no translation, the state isIdentity checks.
        animateTo(1.0f, 0.0f, 0.0f, listener, duration);
    }

    public void animateTo(final float scale, final float translatedX, final float translatedY,
                          final AnimationListener listener, int duration
    ) {
        final float normTransX = translatedX/getWidth()*2f;
        final float normTransY = -translatedY/getHeight()*2f;
        if (getScale() == scale && getTransX() == normTransX && getTransY() == normTransY) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }

        final int steps = AnimationUtils2.getStepCount(duration);
        animating = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Distances are measured from the live projection values, and each step writes
                // straight into projectionMatrix before queueing updateProjectionMatrix.
                float scaleDist = scale - getScale();
                float scaleStep = scaleDist / steps;
                float translatedXDist = normTransX - getTransX();
                float translatedXStep = translatedXDist / steps;
                float translatedYDist = normTransY - getTransY();
                float translatedYStep = translatedYDist / steps;
                for (int i=0; i<steps; i++) {
                    setScale(getScale() + scaleStep);
                    setTransX(getTransX() + translatedXStep);
                    setTransY(getTransY() + translatedYStep);
                    updateProjectionMatrix();
                    try {
                        Thread.sleep(8);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                setScale(scale);
                setTransX(normTransX);
                setTransY(normTransY);
                updateProjectionMatrix();
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                animating = false;
            }
        }).start();
    }

    public interface AnimationListener {
        public void onAnimationEnd();
    }
}
