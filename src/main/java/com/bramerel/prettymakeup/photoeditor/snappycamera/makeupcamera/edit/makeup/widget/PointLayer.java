/*
 * Shows facial landmark points as circles and lets the user drag one at a time. Each point is
 * stored in image coordinates. The container's image matrix maps points to the screen for drawing
 * and hit testing, and its inverse maps the finger back into the image while dragging. A drag runs
 * finger down, scroll, then finger up: finger down picks the nearest point within the touch
 * radius, scroll moves it, and finger up releases it. ItemCallback hears the select and clear
 * steps; PointListener handles zoom and the magnifier position.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.renvozo.widget.layeredimageview.AbsLayerContainer;
import com.renvozo.widget.layeredimageview.layer.BaseLayer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.FaceLandmarkNames;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.FacialFeatures;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.FacialPoint;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0.ItemCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the facial landmark points over the image and lets the user drag one at a time. Points are
 * kept in image coordinates and mapped through the container's image matrix for drawing and
 * touch.
 */
public class PointLayer extends BaseLayer<AbsLayerContainer> {

    public interface PointListener {
        void toggleZoom();

        void updateManualTouchPoint(float x, float y);

        void scrollBy(float x, float y, float scale);
    }

    /**
     * Colour for points at rest; the next constant is the colour for the point being dragged.
     */
    private static final int POINT_COLOR = 0xFFFF813C;
    private static final int SELECTED_COLOR = 0xFFFFFFFF;

    private final boolean landmarkEnable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both radii are converted from dp to pixels once, in the constructor. touchRadius is the
     * farthest screen distance at which a tap still grabs a point.
     */
    private final float pointRadius;
    private final float touchRadius;
    /**
     * Maps landmark name to point. setPointData keeps the caller's map as it is, so dragging moves
     * the caller's FacialPoint objects directly.
     */
    private Map<String, FacialPoint> points = new HashMap<>();
    private PointListener pointListener;
    private ItemCallback itemCallback;
    /**
     * The point being dragged. It is set on finger down and cleared on finger up or when new point
     * data arrives.
     */
    private FacialPoint selectedPoint;

    public PointLayer(AbsLayerContainer container, boolean landmarkEnable) {
        super(container);
        this.landmarkEnable = landmarkEnable;
        pointRadius = container.dpToPx(3f);
        touchRadius = container.dpToPx(20f);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setPointListener(PointListener pointListener) {
        this.pointListener = pointListener;
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void setPointData(Map<String, FacialPoint> pointData) {
        // A null map becomes an empty one, so the other methods never need a null check. The
        // selection is dropped because the old point may not be in the new map.
        points = pointData == null ? new HashMap<>() : pointData;
        selectedPoint = null;
    }

    /**
     * Current image positions of all points, keyed by landmark name.
     */
    public HashMap<String, PointF> getFineTunePositions() {
        // Each entry gets a new PointF, so the result is a snapshot that later drags do not
        // change. Null entries are skipped.
        HashMap<String, PointF> positions = new HashMap<>();
        for (Map.Entry<String, FacialPoint> entry : points.entrySet()) {
            FacialPoint point = entry.getValue();
            if (point != null) {
                positions.put(entry.getKey(), new PointF(point.getPointX(), point.getPointY()));
            }
        }
        return positions;
    }

    /**
     * Centre x, centre y, width and height of the points' bounds in view coordinates, or null
     * without points.
     */
    public float[] getFaceLocatePosition() {
        // Bounds are built in image coordinates, then mapped to the screen. mapRect keeps the
        // result axis-aligned, even if the matrix rotates.
        RectF bounds = boundsOf(FaceLandmarkNames.ALL_LANDMARKS);
        if (bounds == null) {
            return null;
        }
        getContainer().getImageMatrix().mapRect(bounds);
        return new float[]{bounds.centerX(), bounds.centerY(), bounds.width(), bounds.height()};
    }

    /**
     * Zooms to the feature's points; Face shows the whole image. Returns false without points.
     */
    public boolean applyFacialFeatures(FacialFeatures feature) {
        String[] names;
        switch (feature) {
            case LeftEye:
                names = FaceLandmarkNames.LEFT_EYE_LANDMARKS;
                break;
            case RightEye:
                names = FaceLandmarkNames.RIGHT_EYE_LANDMARKS;
                break;
            case Mouth:
                names = FaceLandmarkNames.MOUTH_LANDMARKS;
                break;
            default:
                names = FaceLandmarkNames.ALL_LANDMARKS;
                break;
        }
        RectF bounds = boundsOf(names);
        if (bounds == null) {
            return false;
        }
        getContainer().getImageMatrix().mapRect(bounds);
        // Only eyes and mouth zoom in. A zero-width box, such as when only one point of the
        // feature is present, skips the zoom and so avoids dividing by zero.
        if (feature != FacialFeatures.Face && pointListener != null && bounds.width() > 0) {
            // Zooms so the feature spans about a third of the container. For a 1080 px container
            // and a feature 120 px wide on screen, the scale is 1080 / 360 = 3.
            float scale = getContainer().getWidth() / (bounds.width() * 3f);
            pointListener.scrollBy(bounds.centerX(), bounds.centerY(), scale);
        }
        getContainer().invalidate();
        return true;
    }

    /**
     * Unions only the listed names that exist in the map and skips any that are missing. It
     * returns null when none are found; a single point gives a zero-size rectangle.
     */
    private RectF boundsOf(String[] names) {
        RectF bounds = null;
        for (String name : names) {
            FacialPoint point = points.get(name);
            if (point == null) {
                continue;
            }
            if (bounds == null) {
                bounds = new RectF(point.getPointX(), point.getPointY(), point.getPointX(), point.getPointY());
            } else {
                bounds.union(point.getPointX(), point.getPointY());
            }
        }
        return bounds;
    }

    /**
     * Draws the points around a magnified touch position (the mirror window); returns whether any
     * point was drawn.
     */
    public boolean drawPoints(Canvas canvas, Paint paint, int color, float x, float y, float radiusX, float radiusY) {
        // Returns false only when there are no points. Otherwise it draws every point with this
        // layer's own paint, just as onDraw does.
        if (points.isEmpty()) {
            return false;
        }
        drawAll(canvas);
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A disabled layer draws nothing but keeps its points and selection.
        if (!isEnabled()) {
            return;
        }
        drawAll(canvas);
    }

    private void drawAll(Canvas canvas) {
        // Every point is mapped from image to screen on each draw, so the circles follow pan and
        // zoom.
        Matrix matrix = getContainer().getImageMatrix();
        float[] xy = new float[2];
        for (FacialPoint point : points.values()) {
            if (point == null) {
                continue;
            }
            xy[0] = point.getPointX();
            xy[1] = point.getPointY();
            matrix.mapPoints(xy);
            paint.setColor(point == selectedPoint ? SELECTED_COLOR : POINT_COLOR);
            // The dragged point is drawn in the selected colour and 1.5 times larger; with a 3 dp
            // radius that is 4.5 dp.
            canvas.drawCircle(xy[0], xy[1], point == selectedPoint ? pointRadius * 1.5f : pointRadius, paint);
        }
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        // Returns false without touching the selection when the layer or container is disabled or
        // there are no points.
        if (!isEnabled() || !getContainer().isEnabled() || points.isEmpty()) {
            return false;
        }
        // Null when no point lies within touchRadius of the finger; then the gesture is not taken.
        selectedPoint = findNearest(event.getX(), event.getY());
        if (selectedPoint == null) {
            return false;
        }
        if (itemCallback != null) {
            itemCallback.onSelect(selectedPoint.getName());
        }
        if (pointListener != null) {
            // Sends screen coordinates, not image ones, as also happens during the scroll.
            pointListener.updateManualTouchPoint(event.getX(), event.getY());
        }
        getContainer().invalidate();
        return true;
    }

    @Override
    public boolean onMajorScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        if (selectedPoint == null) {
            return false;
        }
        float[] xy = {currentEvent.getX(), currentEvent.getY()};
        // The finger's screen position is mapped back into the image, and the point is placed
        // directly under the finger instead of being moved by the scroll distance.
        getContainer().getImageInvertMatrix().mapPoints(xy);
        // A point may not leave the image.
        xy[0] = Math.max(0, Math.min(getContainer().getImageWidth(), xy[0]));
        // For an 800 px wide image, a finger that maps to x = -15 puts the point at 0, and one
        // that maps to 900 puts it at 800.
        xy[1] = Math.max(0, Math.min(getContainer().getImageHeight(), xy[1]));
        selectedPoint.setPosition(xy[0], xy[1]);
        if (pointListener != null) {
            pointListener.updateManualTouchPoint(currentEvent.getX(), currentEvent.getY());
        }
        getContainer().invalidate();
        return true;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        if (selectedPoint == null) {
            return false;
        }
        // Clearing the selection ends the drag; a later scroll does nothing until a new finger
        // down.
        selectedPoint = null;
        if (itemCallback != null) {
            itemCallback.onClear();
        }
        getContainer().invalidate();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent, MotionEvent firstDown, MotionEvent lastMotionEvent) {
        // Works whether or not a point is selected, and returns false only when there is no
        // listener.
        if (pointListener != null) {
            pointListener.toggleZoom();
            return true;
        }
        return false;
    }

    private FacialPoint findNearest(float x, float y) {
        Matrix matrix = getContainer().getImageMatrix();
        float[] xy = new float[2];
        FacialPoint nearest = null;
        // Squared distances are compared, so no square root is needed. For example, a touch radius
        // of 60 px gives a limit of 3600, and a point 50 px away (2500) qualifies.
        float best = touchRadius * touchRadius;
        for (FacialPoint point : points.values()) {
            if (point == null) {
                continue;
            }
            xy[0] = point.getPointX();
            xy[1] = point.getPointY();
            matrix.mapPoints(xy);
            float d = (xy[0] - x) * (xy[0] - x) + (xy[1] - y) * (xy[1] - y);
            // Each match lowers the limit, so the closest point wins. With <=, a tie goes to
            // whichever point the map returns later.
            if (d <= best) {
                best = d;
                nearest = point;
            }
        }
        return nearest;
    }
}
