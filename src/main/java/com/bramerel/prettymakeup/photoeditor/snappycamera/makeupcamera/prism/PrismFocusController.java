/*
 * Lets the user place and size a prism effect. A press on a PrismFocusView decides whether a
 * gesture acts, and the view's center and radius are turned into the centerX, centerY and prismR
 * shader uniforms. createListener builds the PrismGestureListener, which converts between view
 * pixels and normalized positions. attachListener routes its gestures to PrismTouchListener, and
 * updateLimits caches the visible bounds that the fade methods clamp against. Gesture progress is
 * reported to an optional FocusCallback and DrawCallback. setRadiusScale must run after
 * createListener so that the limits exist before updateFocusFromView uses them.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.prism;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.listener.MTGLBaseListener;
import com.renvozo.library.opengl.base.ScrawlController;
import com.renvozo.library.opengl.callback.DrawCallback;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.effect.tune.ShaderTextureTune;
import com.renvozo.library.opengl.listener.GestureListener;
import com.renvozo.library.opengl.listener.TouchPoint;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.PrismFocusView;

public class PrismFocusController extends ScrawlController<PrismEffectGroup> {

    private PrismFocusView focusView;
    private FocusCallback focusCallback;
    private DrawCallback stateCallback;
    /**
     * Every computed radius is multiplied by radiusScale / radiusBase. Both start at 1, so the
     * ratio has no effect until setRadiusScale runs.
     */
    private float radiusScale = 1f;
    private float radiusBase = 1f;
    /**
     * These bounds stay 0 until updateLimits runs. Until then, both fade methods return only 0 or
     * 1 for any nonzero input.
     */
    private float leftLimit;
    private float topLimit;
    private float rightLimit;
    private float bottomLimit;

    /**
     * Set on each ACTION_DOWN to whether the press landed inside focusView. shouldScrawl ANDs it
     * in, so a gesture that starts outside the view changes nothing.
     */
    private boolean focusAllowed = false;

    /**
     * Multiplies every computed radius, and is also the radius that setRadiusScale sets directly.
     */
    private static final float DEFAULT_RADIUS_FACTOR = 0.25f;
    private PrismGestureListener gestureListener2;

    public PrismFocusController(Context context, MTGLSurfaceView surfaceView, BackgroundSettings backgroundSettings, PrismFocusView focusView) {
        super(context, surfaceView, null, backgroundSettings);
        this.focusView = focusView;
        attachListener();
        updateTuneProjection();
        hasBitmap = true;
        // The prism starts centered in the 0 to 1 range on both axes.
        setCenter(0.5f, 0.5f);
    }


    private void updateLimits() {
        // leftLimit and rightLimit become -rx and rx from getInverseRatioX, and topLimit and
        // bottomLimit become ry and -ry from getInverseRatioY. For example, rx 0.8 gives a
        // horizontal range of -0.8 to 0.8.
        leftLimit = gestureListener2.isBottomVisible();
        topLimit = gestureListener2.isLeftVisible();
        rightLimit = gestureListener2.isWithinTapTime();
        bottomLimit = gestureListener2.cancelLongPress();
    }


    @Override
    public void attachListener() {
        if (listener != null) {
            listener.setGestureCallback(new PrismTouchListener());
        }
        // Zoom is synced from the surface view even when no listener is attached.
        tune.setZoom(surfaceView.getScale());
    }

    @Override
    protected boolean shouldScrawl() {
        return super.shouldScrawl() && focusAllowed;
    }

    public void updateFocusFromView() {

        // The gesture listener exists only after createListener() has run; until then the call does nothing.
        if (gestureListener2 == null) {
            return;
        }
        if (focusView.getEnableFocus()) {
            // The view center goes through two steps. setTransX and setTransY turn it into a view
            // pixel position under the current pan and zoom, and the fade methods then turn that
            // into the 0 to 1 values sent as centerX and centerY.
            float centerX = gestureListener2.setTransX(focusView.getCenterX());
            float centerY = gestureListener2.setTransY(focusView.getCenterY());
            float strengthX = gestureListener2.horizontalFade(centerX);
            float strengthY = gestureListener2.verticalFade(centerY);
            setPrismRadius(computeRadius(focusView.getCurrentRadius()));
            setCenter(strengthX ,strengthY);
        }
    }



    private float computeRadius(float radius) {
        // Example: a view radius of 200 at zoom 2 gives 100. Times radiusScale 1.5 over radiusBase
        // 3 gives 50, and times 0.25 gives 12.5. A radiusBase of 0 makes the float division
        // infinite or NaN.
        float scale = convertScale(radius);
        scale *= radiusScale;
        scale /= radiusBase;
        return scale * DEFAULT_RADIUS_FACTOR;
    }

    public float convertScale(float rawScale) {
        // Without a gesture listener the raw value passes through unscaled.
        if (gestureListener2 != null) {
            return gestureListener2.setScale(rawScale);
        }
        return rawScale;
    }

    public void setAlpha(float alpha){
        // All three uniform setters pass the same group name and index, which
        // PrismEffectGroup.applyTune ignores.
        tune.applyTune(new ShaderTextureTune.FloatUniform(alpha, "alpha"), "色散", 0);
    }

    public void setPrismRadius(float radius) {
        tune.applyTune(new ShaderTextureTune.FloatUniform(radius, "prismR"), "色散", 0);
    }

    @Override
    protected GestureListener createListener() {
        gestureListener2 = new PrismGestureListener(surfaceView);
        return gestureListener2;
    }

    @Override
    protected PrismEffectGroup createTune() {
        return new PrismEffectGroup(context);
    }

    public void setRadiusScale(float scale, int base) {
        this.radiusScale = scale;
        this.radiusBase = base;
        // The radius is set to DEFAULT_RADIUS_FACTOR itself rather than through computeRadius. The
        // new scale therefore takes effect only on the next updateFocusFromView.
        setPrismRadius(DEFAULT_RADIUS_FACTOR);
        // Requires createListener() to have run, since the gesture listener is used with no null check.
        updateLimits();
    }

    public boolean handleFocusTouch(MotionEvent event) {
        // Its result decides focusAllowed for the whole gesture, since onTouch calls it only on
        // ACTION_DOWN.
        return focusView.contains(event);
    }

    @Override
    public void setDrawCallback(DrawCallback callback) {
        // Kept here as well so PrismTouchListener can forward touch-up, redraw, quick-zoom and
        // gesture-end events.
        this.stateCallback = callback;
        super.setDrawCallback(callback);
    }

    private void setCenter(float centerX, float centerY) {
        tune.applyTune(new ShaderTextureTune.FloatUniform(centerX, "centerX"), "色散", 0);
        tune.applyTune(new ShaderTextureTune.FloatUniform(centerY, "centerY"), "色散", 0);
    }

    @Override
    public boolean hasHistory() {
        return true;
    }



    private class PrismTouchListener implements GestureListener.GestureCallback {
        @Override
        public void onTouchDown(TouchPoint touchPoint) {
            // Touch events reach the controller only when both isImageLoaded() and shouldScrawl()
            // hold, so a touch outside the focus view is ignored.
            if (isImageLoaded() && shouldScrawl()) {
                PrismFocusController.this.dispatchTouch(touchPoint);
            }
        }

        @Override
        public void onDragMove(TouchPoint touchPoint) {
            if (isImageLoaded() && shouldScrawl()) {
                // Drag moves only notify onFocusStarted and request a redraw; no shader values
                // change here.
                if (focusCallback != null) {
                    focusCallback.onFocusStarted(touchPoint);
                }
                PrismFocusController.this.surfaceView.requestRender();
            }
        }

        @Override
        public void onDragStart(TouchPoint touchPoint) {
            if (isImageLoaded() && shouldScrawl()) {

                PrismFocusController.this.onScrawlDraw(touchPoint);
            }
        }

        @Override
        public void onDragging(TouchPoint touchPoint) {
        }

        @Override
        public void onMoveOutside(TouchPoint touchPoint) {
            if (stateCallback != null) {
                // Leaving the view is reported to the draw callback as a touch up.
                stateCallback.onTouchUp();
            }
        }

        @Override
        public void onOperateEnd() {
            if (stateCallback != null) {
                stateCallback.onRedraw();
            }
        }

        @Override
        public void onQuickZoomStart() {
            if (stateCallback != null) {
                stateCallback.onQuickZoomStart();
            }
            if (focusCallback != null) {
                // A quick zoom tells the FocusCallback that any focus gesture in progress is
                // cancelled.
                focusCallback.onFocusCancelled();
            }
        }

        @Override
        public void onScaleChanged(float scaleOffset) {
            // The zoom goes straight to the effect group, without the image-loaded and scrawl
            // checks.
            PrismFocusController.this.tune.setZoom(scaleOffset);
        }

        @Override
        public void onGestureEnd() {
            if (isImageLoaded() && shouldScrawl()) {
                if (focusCallback != null) {
                    focusCallback.onFocusReleased();
                }

                PrismFocusController.this.surfaceView.requestRender();

                if (stateCallback != null) {
                    stateCallback.onGestureEnd();
                }
            }
        }
    }

    @Override
    public boolean canUndo() {
        return false;
    }

    @Override
    public boolean canRedo() {
        return false;
    }

    public interface FocusCallback {

        void onFocusStarted(TouchPoint localPoint);

        void onFocusChanged(float focusX, float focusY, float focusScale, boolean isFinal);

        void onFocusReleased();

        void onFocusCancelled();

        void onFocusTouch(MotionEvent ev);
    }

    public void applyRenderConfig(FocusCallback callback) {
        this.focusCallback = callback;
    }


    class PrismGestureListener extends GestureListener {
        /**
         * isFinal is false from ACTION_DOWN until onTouchUp, so focus changes reported during a
         * gesture are flagged as not final.
         */
        private boolean isFinal = true;
        /**
         * Set true when a second pointer goes down and cleared on the next ACTION_DOWN. It lets
         * onTransformEnd report zoom levels from 0.5 up to 1.
         */
        private boolean isLongPress = false;

        public PrismGestureListener(MTGLSurfaceView surfaceView) {
            super(surfaceView);
        }

        @Override
        protected void onTouchUp(MotionEvent event) {
            isFinal = true;
            super.onTouchUp(event);
        }

        /**
         * Divides a length by the current scale.
         **/
        public float setScale(float rawScale) {
            // For example, a radius of 200 at scale 2 gives 100.
            return rawScale / getScale();
        }

        /**
         * Maps an x position onto the view width using the current translation and scale.
         **/
        public float setTransX(float rawTransX) {
            float x = toNormalizedX(rawTransX);
            // Turns a point into a view position in pixels: 0 on the left edge, and the full width
            // getViewWidth() on the right.
            return ((1 + (x - getTransX()) / getScale()) * getViewWidth() / 2);
        }

        /**
         * Mirrors setTransX with y inverted. With y 0.5, no pan, scale 1 and height 800, the
         * result is (1 - 0.5) * 400 = 200, so larger y gives a smaller pixel value.
         */
        public float setTransY(float rawTransY) {
            float y = toNormalizedY(rawTransY);
            return ((1 - (y - getTransY()) / getScale()) * getViewHeight() / 2);
        }

        public float scaleWidth(float rawScale) {
            // Turns a pan amount into pixels. A transX of 0.4 at scale 2 with width 1000 gives 0.2
            // * 500 = 100.
            float s = rawScale / getScale();
            return (s) * getViewWidth() / 2;
        }

        public float scaleHeight(float rawScale) {
            float s = rawScale / getScale();
            return s * getViewHeight() / 2;
        }

        public float horizontalFade(float value) {
            // With limits -0.8 and 0.8 from updateLimits, a limitX of 0.4 gives (1 + 0.5) / 2 =
            // 0.75, and -0.8 or lower gives 0.
            float limitX = toNormalizedX(value);
            if (limitX < leftLimit) {//left outside
                return 0f;
            }
            if (limitX > rightLimit) {//right outside
                return 1f;
            }
            //[ -1 1 ]map to [0 , 1]
            return (1f + limitX / rightLimit) / 2f;
        }

        public float verticalFade(float value) {
            // Here topLimit is the positive bound and the output runs the other way. With topLimit
            // 1, a limitY of 0.5 gives (1 - 0.5) / 2 = 0.25, and 1 or more gives 0.
            float limitY = toNormalizedY(value);

            if (limitY >= topLimit) {//top outside
                return 0f;
            }
            if (limitY <= bottomLimit) {//bottom outside
                return 1f;
            }
            //[ 1 -1 ]map to [0 , 1]
            return (1f - limitY / topLimit) / 2;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isFinal = false;
                    isLongPress = false;
                    focusAllowed = handleFocusTouch(event);
                    break;
            }
            // focusCallback is called for every event with no null check, so applyRenderConfig
            // must set it before the first touch.
            focusCallback.onFocusTouch(event);
            return super.onTouch(v, event);
        }

        public float isBottomVisible() {
            //get the smallest value in the viewport
            return -getInverseRatioX();
        }

        public float isLeftVisible() {
            return getInverseRatioY();
        }

        public float isWithinTapTime() {
            return getInverseRatioX();
        }

        public float cancelLongPress() {
            //get the smallest value in the viewport
            return -getInverseRatioY();
        }


        @Override
        protected void onTransformEnd() {
            super.onTransformEnd();
            if (focusCallback != null) {
                // Reports are made only outside OPERATE and LOCK modes. They fire for any zoom
                // above 1 up to 8, or after a second pointer for any zoom from 0.5 up. A
                // one-finger gesture ending at exactly scale 1 reports nothing.
                if (touchMode != MTGLBaseListener.TouchMode.OPERATE && touchMode != MTGLBaseListener.TouchMode.LOCK) {
                    final float scale = getScale();
                    if (scale > 1f && scale <= 8f) {
                        focusCallback.onFocusChanged(scaleWidth(getTransX()), scaleHeight(getTransY()), getScale(), isFinal);
                    } else if (isLongPress && scale >= 0.5f) {
                        focusCallback.onFocusChanged(scaleWidth(getTransX()), scaleHeight(getTransY()), getScale(), isFinal);
                    }
                }
            }
        }

        @Override
        protected void onPointerDown(MotionEvent event) {
            super.onPointerDown(event);
            isLongPress = true;
        }

    }
}
