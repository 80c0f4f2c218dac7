/*
 * Hosts a zoomable photo on which facial landmark points can be shown and dragged. It stacks three
 * layers: an image matrix layer for zoom and pan, a point layer for the points, and a manual-mode
 * mirror window layer. The view is the listener for all three and routes calls between them. Touch
 * positions are forwarded to the mirror window, the mirror's touch-circle drawing is handed to the
 * point layer, and selecting or clearing a point group turns the mirror and its outline on or off.
 * Point data and facial features go in through setters, and adjusted positions are read back
 * through getters.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.renvozo.widget.layeredimageview.AbsLayerContainer;
import com.renvozo.widget.layeredimageview.LayerCollection;
import com.renvozo.widget.layeredimageview.layer.ImageMatrixLayer;
import com.renvozo.widget.layeredimageview.layer.MirrorWindowLayer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.FacialFeatures;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.FacialPoint;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0.ItemCallback;

import java.util.HashMap;
import java.util.Map;

public class MakeupPointImageView extends AbsLayerContainer implements
        ImageMatrixLayer.MatrixListener, MirrorWindowLayer.OnMirrorDrawListener, PointLayer.PointListener, ItemCallback {

    private static final String IMAGE_MATRIX_LAYER_TAG = "TAG_IMAGE_MATRIX_LAYER";

    private static final String POINT_LAYER_TAG = "TAG_POINT_LAYER";

    private static final String MIRROR_WINDOW_LAYER_TAG = "TAG_MIRROR_WINDOW_LAYER";

    /**
     * Created first in initialize; the scale, scroll and pinch setters dereference it without a
     * null check, so none of them may run before initialize.
     */
    private ImageMatrixLayer mImageMatrixLayer;

    private PointLayer mPointLayer;

    private MirrorWindowLayer mirrorWindowLayer;

    public MakeupPointImageView(Context context) {
        super(context);
        initialize(context, null);
    }

    /**
     * Every constructor calls this after super, so the layers exist before the view is used. The
     * image layer must be built before the styled attributes are read, because those values are
     * pushed straight into it. Layers are added under their tags in the order image, points,
     * mirror.
     */
    protected void initialize(Context context, AttributeSet attrs) {
        LayerCollection layerCollection = getLayerManager();
        mImageMatrixLayer = new ImageMatrixLayer(this, this);
        layerCollection.addLayer(IMAGE_MATRIX_LAYER_TAG, mImageMatrixLayer);

        // Stays false when no attributes are given, as with the single-argument constructor, so
        // the point layer is then built with landmarks off.
        boolean landmarkEnable = false;
        if (attrs != null) {
            // Values are read by their positional index in the MakeupPointImageView styleable,
            // each with a default: max scale 3, min scale 0.5, and NONE for the scroll and pinch
            // actions.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MakeupPointImageView);
            setMaxScale(typedArray.getFraction(6, 1, 1, 3f));
            setMinScale(typedArray.getFraction(7, 1, 1, 0.5f));
            setScrollAction(ImageMatrixLayer.ScrollAction.valueOf(typedArray
                    .getInt(9, ImageMatrixLayer.ScrollAction.NONE.value())));
            setPinchAction(ImageMatrixLayer.PinchAction.valueOf(typedArray
                    .getInt(8, ImageMatrixLayer.PinchAction.NONE.value())));
            landmarkEnable = typedArray.getBoolean(5, false);
            // Returns the TypedArray to the framework once every value has been read; nothing may
            // read from it after this.
            typedArray.recycle();
        }

        // The view registers as both point listener and item callback, so the point layer's
        // callbacks arrive at the overrides further down.
        mPointLayer = new PointLayer(this, landmarkEnable);
        mPointLayer.setPointListener(this);
        mPointLayer.setItemCallback(this);
        layerCollection.addLayer(POINT_LAYER_TAG, mPointLayer);

        // Starts with mirror, finger circle, outline and border all off; onSelect turns the mirror
        // and outline on and onClear turns them off again.
        mirrorWindowLayer = new MirrorWindowLayer(this, MirrorWindowLayer.Mode.MANUAL, this);
        mirrorWindowLayer.setShowFingerCircle(false);
        mirrorWindowLayer.setMirrorEnabled(false);
        mirrorWindowLayer.setDrawOutline(false);
        mirrorWindowLayer.setBorderWidth(0f);

        layerCollection.addLayer(MIRROR_WINDOW_LAYER_TAG, mirrorWindowLayer);
    }

    // Switches between the fill zoom and the base scale
    @Override
    public  void toggleZoom(){
        if (mImageMatrixLayer!=null){
            // A tolerance of 1e-6 treats a float scale that is almost equal to the base scale as
            // being at the base. In that case the image zooms to fill; any other scale returns to
            // the base.
            if (Math.abs(getCurrentScale()-mImageMatrixLayer.getBaseScale())<1e-6f){
                mImageMatrixLayer.zoomToFill(true);
            }else {
                mImageMatrixLayer.zoomToBaseScale();
            }
        }
    }

    /**
     * Returns null when the point layer is missing; otherwise the array comes straight from the
     * point layer.
     */
    public float[] getFaceLocatePosition() {
        if (mPointLayer != null) {
            return mPointLayer.getFaceLocatePosition();
        }
        return null;
    }

    public HashMap<String, PointF> getFineTunePositions() {
        if (mPointLayer != null) {
            return mPointLayer.getFineTunePositions();
        }
        return null;
    }

    public void setMaxScale(float scale) {
        mImageMatrixLayer.setMaxScale(scale);
    }

    public void setMinScale(float scale) {
        mImageMatrixLayer.setMinScale(scale);
    }

    /**
     * Replaces the item callback that initialize set to this view with the given listener.
     */
    public void setOnMovePointListener(ItemCallback listener) {
        if (mPointLayer != null) {
            mPointLayer.setItemCallback(listener);
        }
    }

    public void setPinchAction(ImageMatrixLayer.PinchAction action) {
        mImageMatrixLayer.setPinchAction(action);
    }

    public void setPointDataSource(Map<String, FacialPoint> pointDataSource) {
        if (mPointLayer != null) {
            mPointLayer.setPointData(pointDataSource);
        }
    }

    public void setScrollAction(ImageMatrixLayer.ScrollAction action) {
        mImageMatrixLayer.setScrollAction(action);
    }

    public MakeupPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MakeupPointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public MakeupPointImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    /**
     * Refuses, returning false, while the image matrix is animating, so points are not placed
     * against a transform that is still changing. Otherwise the point layer's result is returned.
     */
    public boolean applyFacialFeatures(FacialFeatures facialFeatures) {
        if (mImageMatrixLayer != null && mImageMatrixLayer.isAnimating()) {
            return false;
        }
        if (mPointLayer != null) {
            return mPointLayer.applyFacialFeatures(facialFeatures);
        }
        return false;
    }

    @Override
    public boolean onDrawTouchCircle(@NonNull Canvas canvas, @NonNull Paint paint, int color, float x, float y,
                                     float trydiusX, float trydiusY) {
        if (mPointLayer != null) {
            // Drawing of the touch circle is delegated to the point layer, which paints the points
            // at the given centre and radii. Its return value is passed back to the caller.
            return mPointLayer.drawPoints(canvas, paint, color, x, y, trydiusX, trydiusY);
        }
        return false;
    }

    @Override
    public boolean onDrawSourceCircle(@NonNull Canvas canvas, @NonNull Paint paint, int color, float cx, float cy,
                                      float trydiusX, float trydiusY) {
        // No source circle is drawn, and false is reported to the caller.
        return false;
    }

    @Override
    public void updateManualTouchPoint(float x, float y) {
        if (mirrorWindowLayer != null) {
            // Passes the touch position to the mirror window, which runs in MANUAL mode and
            // therefore takes its position from here.
            mirrorWindowLayer.updateManualTouchPoint(x, y);
        }
    }

    /**
     * This view is registered as the matrix listener when the image layer is built, but it takes
     * no action on matrix, rect, fit, scale or translate events.
     */
    @Override
    public void onMatrixChanged(ImageMatrixLayer layer, Matrix matrixImage) {
    }

    @Override
    public void onDisplayRectChanged(ImageMatrixLayer layer, RectF displayRectF) {

    }

    @Override
    public void onFit(ImageMatrixLayer layer, Matrix matrix, float currentScale) {

    }

    @Override
    public void onScale(@NonNull ImageMatrixLayer layer, float currentScale, boolean userAction) {

    }

    @Override
    public void onTranslate(ImageMatrixLayer layer, float tx, float ty, boolean userAction) {

    }

    @Override
    public void scrollBy(float x, float y, float trydiusY) {
        if (mImageMatrixLayer != null) {
            // Despite the method name, this zooms the image matrix at point (x, y), passing the
            // third argument through unchanged.
            mImageMatrixLayer.zoomAt(x, y, trydiusY);
        }
    }

    @Override
    public void onSelect(String group) {
        if (mirrorWindowLayer != null) {
            // Shows the magnifier and its outline once a group is selected; onClear hides both.
            mirrorWindowLayer.setMirrorEnabled(true);
            mirrorWindowLayer.setDrawOutline(true);
        }
    }

    @Override
    public void onClear() {
        if (mirrorWindowLayer != null) {
            mirrorWindowLayer.setMirrorEnabled(false);
            mirrorWindowLayer.setDrawOutline(false);
        }
    }

    @Override
    public void onDrawMirror(Canvas canvas, Bitmap image, Paint paint, Rect src, RectF dst) {
    }
}
