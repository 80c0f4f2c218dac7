/*
 * Keeps named layers in insertion order and passes every host-view callback on to them, so the
 * whole stack acts as one gesture listener. Drawing, measuring, sizing and image updates go to
 * each non-null layer in that order, so later-added layers paint over earlier ones on the shared
 * canvas. Gesture callbacks that return a result OR together every layer's answer: the event
 * counts as handled if any layer took it, yet every layer still receives it. Visibility is each
 * layer's enabled flag, set for one layer by name or for the whole stack.
 */
package com.renvozo.widget.layeredimageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.renvozo.widget.layeredimageview.layer.BaseLayer;

import java.util.LinkedHashMap;
import java.util.Map;

public class LayerCollection implements GestureListener {
    private static final String TAG = "com.renvozo.widget.layeredimageview.c";
    /**
     * LinkedHashMap iterates in insertion order, which fixes both draw stacking and the order in
     * which layers receive events; re-adding an existing name replaces the layer but keeps its
     * original position.
     */
    private LinkedHashMap<String, BaseLayer> layers = new LinkedHashMap<String, BaseLayer>();

    /**
     * A null layer is accepted; the draw, measure, size, image and visibility loops skip such
     * entries, while the gesture loops call each stored value directly.
     */
    public void addLayer(String name, BaseLayer layer) {
        layers.put(name, layer);
    }

    /**
     * Returns the removed layer, or null when no layer had that name; the removed layer is not
     * disabled or notified.
     */
    public BaseLayer removeLayer(String name) {
        return layers.remove(name);
    }

    /**
     * Enables every stored layer and passes over entries whose value is null.
     */
    public void showAll() {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            BaseLayer l = entry.getValue();
            if (l != null) {
                l.setEnabled(true);
            }
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        boolean canScroll = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            // The non-short-circuit |= asks every layer in turn; the result is true if at least
            // one layer can scroll that way, and an empty collection reports false.
            canScroll |= entry.getValue().canScrollHorizontally(direction);
        }
        return canScroll;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        boolean canScroll = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            canScroll |= entry.getValue().canScrollVertically(direction);
        }
        return canScroll;
    }

    @Override
    public void onCancel(PointF pt, MotionEvent e) {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            // Cancel reaches every layer, whichever one consumed the gesture, so each can reset
            // its own state.
            entry.getValue().onCancel(pt, e);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent first, MotionEvent second, MotionEvent third) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            // Same OR pattern as the scroll queries: layer A returning false and layer B returning
            // true give true, and B would still be called if A had returned true.
            handled |= entry.getValue().onDoubleTap(first, second, third);
        }
        return handled;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            // Every layer gets the down event even after an earlier one claims it, because |=
            // always evaluates its right side.
            handled |= entry.getValue().onDown(e);
        }
        return handled;
    }

    @Override
    public boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onFling(first, second, velocityX, velocityY);
        }
        return handled;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent first, MotionEvent second, float velocityX,
                                          float velocityY) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onFlingFromBottomToTop(first, second, velocityX, velocityY);
        }
        return handled;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent first, MotionEvent second, float velocityX,
                                          float velocityY) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onFlingFromLeftToRight(first, second, velocityX, velocityY);
        }
        return handled;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent first, MotionEvent second, float velocityX,
                                          float velocityY) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onFlingFromRightToLeft(first, second, velocityX, velocityY);
        }
        return handled;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent first, MotionEvent second, float velocityX,
                                          float velocityY) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onFlingFromTopToBottom(first, second, velocityX, velocityY);
        }
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            // No result is collected, so every layer is notified and none can stop the others.
            entry.getValue().onLongPress(e);
        }
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onLongPressUp(e);
        }
        return handled;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onMajorFingerDown(e);
        }
        return handled;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onMajorFingerUp(e);
        }
        return handled;
    }

    @Override
    public boolean onMajorScroll(
            MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onMajorScroll(first, second, distanceX, distanceY);
        }
        return handled;
    }

    @Override
    public void onMeasure(int width, int height) {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            BaseLayer l = entry.getValue();
            if (l != null) {
                // Each layer receives the host's width and height as given; nothing a layer does
                // here changes the host's measured size.
                l.onMeasure(width, height);
            }
        }
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onMinorFingerDown(e);
        }
        return handled;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onMinorFingerUp(e);
        }
        return handled;
    }

    @Override
    public boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onScroll(first, second, distanceX, distanceY);
        }
        return handled;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            entry.getValue().onShowPress(e);
        }
    }

    @Override
    public void onSingleTap(MotionEvent e, MotionEvent up) {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            entry.getValue().onSingleTap(e, up);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            BaseLayer l = entry.getValue();
            if (l != null) {
                l.onSizeChanged(w, h, oldw, oldh);
            }
        }
    }

    @Override
    public boolean onTap(MotionEvent down, MotionEvent up) {
        boolean handled = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            handled |= entry.getValue().onTap(down, up);
        }
        return handled;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            BaseLayer l = entry.getValue();
            if (l != null) {
                // The same bitmap instance is handed to every layer; the collection keeps no
                // reference of its own.
                l.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            BaseLayer l = entry.getValue();
            if (l != null) {
                l.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            BaseLayer l = entry.getValue();
            if (l != null) {
                // Every layer receives the same Matrix object.
                l.setImageMatrix(matrix);
            }
        }
    }

    public void clearLayers() {
        // Drops all entries without disabling or notifying the removed layers.
        layers.clear();
    }

    public void hideAll() {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            BaseLayer l = entry.getValue();
            if (l != null) {
                l.setEnabled(false);
            }
        }
    }

    public <T extends BaseLayer> T getLayer(Class<T> clz, String name) {
        // Returns the named layer typed as clz only when it is an instance of that class; a
        // missing name and a mismatched type both give null, so callers cannot tell the two apart.
        BaseLayer l = layers.get(name);
        if (l != null && clz.isInstance(l)) {
            return clz.cast(l);
        }
        return null;
    }

    @Override
    public boolean onScale(GestureDetector detector) {
        boolean changed = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            // Scale callbacks use the same OR aggregation; true means at least one layer reported
            // a change.
            changed |= entry.getValue().onScale(detector);
        }
        return changed;
    }

    @Override
    public boolean onScaleBegin(GestureDetector detector) {
        boolean changed = false;
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            changed |= entry.getValue().onScaleBegin(detector);
        }
        return changed;
    }

    public void setLayerVisible(String name, boolean visible) {
        // An unknown name is ignored silently.
        BaseLayer l = layers.get(name);
        if (l != null) {
            l.setEnabled(visible);
        }
    }

    public boolean isLayerVisible(String name) {
        BaseLayer l = layers.get(name);
        // A missing layer reports false, the same as a present but disabled one.
        if (l != null) {
            return l.isEnabled();
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            BaseLayer l = entry.getValue();
            if (l != null) {
                // Iteration order is stacking order: the first-added layer paints first and later
                // layers draw over it on the same canvas.
                l.onDraw(canvas);
            }
        }
    }

    @Override
    public void onScaleEnd(GestureDetector detector) {
        for (Map.Entry<String, BaseLayer> entry : layers.entrySet()) {
            // Scale end is forwarded to every layer, so each layer sees a complete begin and end
            // pair.
            entry.getValue().onScaleEnd(detector);
        }
    }
}
