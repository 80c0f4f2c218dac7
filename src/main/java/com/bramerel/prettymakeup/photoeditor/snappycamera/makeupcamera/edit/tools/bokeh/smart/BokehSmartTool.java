/*
 * Drives the smart-bokeh brush. Touch points are gathered per stroke and normalized to the image's
 * fitted area on screen. ImageSegment then turns them, on a background thread, into a full-size
 * mask, which the render group merges into the current step and blurs. The constructor uploads the
 * photo, creates the segmenter, pushes a first step and starts segment preparation in the
 * background. commit pushes a new step and redraws, and undo queues a segmenter undo beside the
 * base undo. fetchMask reads the current result back and delivers it on the main thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.smart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.processor.ImageSegment;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.ScrawlController;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.listener.TouchPoint;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.renvozo.library.opengl.widget.UpShowView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;

import java.util.ArrayList;

public class BokehSmartTool  extends ScrawlController<BokehSmartRenderGroup> {

    public static String TAG = "BokehSmartTool";

    /**
     * Normalized points of the stroke in progress; cleared at each stroke start in onScrawlDraw
     * and copied by renderScrawl.
     */
    private ArrayList<PointF> points = new ArrayList<>();
    private ImageSegment segment;
    private NativeBitmap sourceBitmap;
    private Bitmap maskBitmap;
    /**
     * offsetX holds the vertical margin and offsetY the horizontal one, as set in onScrawlDraw and
     * subtracted in addPoint.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Cached fitted image size in view pixels; 0 means not yet computed.
     */
    private float displayWidth;
    private float displayHeight;

    public BokehSmartTool(Context context,
            MTGLSurfaceView mGLSurfaceView, UpShowView mUpShowView,
            BackgroundSettings settings, NativeBitmap nativeBitmap, NativeBitmap compareBitmap) {
        super(context, mGLSurfaceView, mUpShowView, settings);
        // The tool draws on its own surface, so the photo goes to that surface's renderer.
        pushTexture(nativeBitmap);
        this.hasBitmap = true;
        initSegmentation(nativeBitmap, compareBitmap);
    }

    private void prepareImage() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Reads sourceBitmap, which initSegmentation sets before queuing this.
                segment.setImage(sourceBitmap, null, null, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight(), 40, 2, DisplayUtil.dpToPx(24.0f), true, false);
            }
        });
    }


    @Override
    public boolean undo() {
        // The segmenter undo is queued on a single-thread executor while the base undo runs at
        // once, so the returned value does not wait for it.
        BackgroundExecutor.getSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                segment.undo(sourceBitmap.getBitmapBGRX(), 1);
            }
        });
        return super.undo();

    }

    public void commit() {
        setEnabled(true);
        // The step is pushed before renderBokehPass, whose queued work looks up the current step
        // when it runs.
        fboStack.addSteps(scrawlMode);
        tune.renderBokehPass();
        surfaceView.requestRender();
    }

    protected float getDisplayHeight() {
        // Fits the image inside the surface keeping its aspect ratio: an image taller than the
        // surface fills the height, otherwise the width. E.g. a 2000×1000 image (ratio 0.5) in a
        // 1080×1920 surface gives height 540, and a 1000×2000 image (ratio 2 > 1.78) gives height
        // 1920. A 0 result, as from an unmeasured surface, is recomputed next call.
        if (displayHeight == 0) {
            final float ratio = sourceBitmap.getHeight() * 1.0f / sourceBitmap.getWidth();
            if (ratio > (surfaceView.getHeight() * 1.0f / surfaceView.getWidth())) {
                displayHeight = surfaceView.getHeight();
            } else {
                displayHeight = ratio * surfaceView.getWidth();
            }
        }
        return displayHeight;
    }

    protected float getDisplayWidth() {
        // Same fit as getDisplayHeight, here giving width 1080 and 960 for those examples; the
        // cached value is only set here, so a later resize keeps the old size.
        if (displayWidth == 0) {
            final float ratio = sourceBitmap.getHeight() * 1.0f / sourceBitmap.getWidth();
            if (ratio > (surfaceView.getHeight() * 1.0f / surfaceView.getWidth())) {
                displayWidth = surfaceView.getHeight() / ratio;
            } else {
                displayWidth = surfaceView.getWidth();
            }
        }
        return displayWidth;
    }



    /**
     * Each call allocates a full-resolution mask, so a single stroke pass costs one image-sized
     * ARGB_8888 bitmap; the GL thread recycles it once its queued setMaskBitmap has used it.
     */
    public void renderScrawl() {

        // Copies the points so touches arriving while the background work runs do not change this
        // stroke.
        final ArrayList<PointF> strokePoints = new ArrayList<>(points);
        ThreadUtil.runInBackground(() -> {
            try {
                maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                // The second argument tells the segmenter whether this stroke erases.
                segment.addPoints(strokePoints, scrawlMode == AbsBaseScrawlGroup.ScrawlMode.ERASER, false,
                        maskBitmap, null);
                tune.setMaskBitmap(maskBitmap);
                surfaceView.requestRender();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        });
    }

    private void initSegmentation(NativeBitmap nativeBitmap, NativeBitmap compareBitmap) {
        segment = new ImageSegment();
        // sourceBitmap must be set before prepareImage queues work that reads it.
        sourceBitmap = nativeBitmap;

        setEnabled(true);
        fboStack.addSteps(scrawlMode);
        tune.setSourceImage(compareBitmap);
        prepareImage();
    }

    @Override
    public void setBlurAreaEnabled(boolean enabled) {
        // The argument is ignored: the area is enabled exactly when not in eraser mode.
        super.setBlurAreaEnabled(scrawlMode != AbsBaseScrawlGroup.ScrawlMode.ERASER);
    }

    @Override
    protected BokehSmartRenderGroup createTune() {
        return new BokehSmartRenderGroup(context);
    }

    @Override
    protected void onScrawlDraw(TouchPoint touchPoint) {
        // Letterbox margins: e.g. a 1920-high view showing a 540-high image gives offsetX = (1920
        // - 540) / 2 = 690.
        offsetX = (getViewHeight() - getDisplayHeight()) / 2.0f;
        offsetY = (getViewWidth() - getDisplayWidth()) / 2.0f;
        // Starting a stroke drops the points of the previous one.
        points.clear();
        LogUtils.logInfoMessage(TAG, "onScrawlStart");
        super.onScrawlDraw(touchPoint);
    }

    @Override
    public void setZoom(float zoom) {
        // The requested zoom is ignored; the render group always gets 1.0.
        tune.setZoom(1.0f);
    }

    private void addPoint(float x, float y) {
        // Maps view coordinates to 0..1 within the image; points outside it fall outside that
        // range. E.g. view 1080×1920 with the image at 1080×540 gives offsetX 690 and offsetY 0,
        // so touch (540, 960) becomes (0.5, 0.5).
        y = y - offsetX;
        x = x - offsetY;
        points.add(new PointF(x / getDisplayWidth(), y / getDisplayHeight()));
        LogUtils.logInfoMessage(TAG, "x1 = " + x/getDisplayWidth()+ "  y = "
            + y/getDisplayHeight());
        LogUtils.logInfoMessage(TAG, "x2 = " + x+ "  y = "
                + y);
    }

    @Override
    protected void dispatchTouch(TouchPoint touchPoint) {
        // Each touch is recorded before the base class handles it.
        addPoint(touchPoint.getX(), touchPoint.getY());
        super.dispatchTouch(touchPoint);
    }

    public void fetchMask(MaskCallback callback) {
        // A new NativeBitmap is filled by readPixelsInto through addLatestTask and handed to
        // callback on the main thread.
        BackgroundExecutor.getExecutor().execute(() -> {
            addLatestTask(() -> {
                NativeBitmap result = NativeBitmap.createBitmap();
                tune.readPixelsInto(result);
                ThreadUtil.runOnMainThread(() -> {
                    callback.onMaskReady(result);
                });
            });

        });
    }

    public interface MaskCallback {
        void onMaskReady(NativeBitmap nativeBitmap);
    }
}
