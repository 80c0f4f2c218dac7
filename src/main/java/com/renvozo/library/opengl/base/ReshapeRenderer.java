/*
 * Lets the user warp an image by dragging on a WarpTuneGroup mesh, with mesh snapshots kept in an
 * undo/redo stack. The stack is built in dispatchInitCallbacks, so saveOriginalStep, undo, redo
 * and the query methods need that call to run first. Touch events come from an OperateListener: a
 * touch start saves an original step, the drag end closes the pending step, and scale events
 * update the mesh scale. stepPending, lastX and lastY tie recordStep, undo, redo and applyScale to
 * one open step and the last warp point.
 */
package com.renvozo.library.opengl.base;

import android.content.Context;
import android.graphics.RectF;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.listener.OperateListener;
import com.renvozo.library.opengl.listener.TouchInfo;
import com.renvozo.library.opengl.stack.ReshapeUndoRedoStack;
import com.renvozo.library.opengl.tune.WarpTuneGroup;

public class ReshapeRenderer extends BaseTuneController<WarpTuneGroup, OperateListener> {
    private ReshapeUndoRedoStack undoStack;
    /**
     * True while the current step already owns an undo entry, so recordStep updates that entry
     * instead of adding a new one.
     */
    private boolean stepPending = false;
    private EditCallback listener2;
    /**
     * Last offset given to setOffset. Undo, redo and applyScale warp again at this point.
     */
    private float lastX, lastY;
    /**
     * Turns setScale's strength into the tune's warp strength. For example, 50 becomes 0.03.
     */
    private static final float SCALE_FACTOR = 0.0006f;

    public ReshapeRenderer(Context context, MTGLSurfaceView surfaceView) {
        this(context, surfaceView, null);
    }

    public ReshapeRenderer(Context context, MTGLSurfaceView surfaceView, BackgroundSettings config) {
        super(context, surfaceView, config);
        // Sends the touch listener's operate, end and scale events to this controller.
        listener.setOperateCallback(new StepCallbackAdapter());
    }

    @Override
    protected OperateListener createListener() {
        return new OperateListener(surfaceView);
    }

    @Override
    protected WarpTuneGroup createTune() {
        return new WarpTuneGroup(context);
    }

    /**
     * 创建撤销重做栈
     *
     * @param stepNum  步骤条数
     */
    public void initUndoStack(int stepNum, boolean isCacheH) {
        undoStack = new ReshapeUndoRedoStack(stepNum, isCacheH);
    }

    /**
     * 设置网格并添加原始步骤
     */
    public void saveOriginalStep(int unitx, int unity) {
        // The mesh is saved only after the grid, scale and projection matrix are set, so the
        // original step holds the configured mesh.
        tune.setGridSize(unitx, unity);
        tune.setScaleFactor(surfaceView.getScale());
        tune.setMatrix(surfaceView.getProjectionMatrix());
        undoStack.addOriStep(tune.getWarpMesh());
    }

    @Override
    protected void dispatchInitCallbacks() {
        super.dispatchInitCallbacks();
        // With no config the stack keeps 5 steps with caching on. Otherwise it uses the config's
        // level and clearEnabled.
        if (config == null) {
            initUndoStack(5, true);
        } else {
            initUndoStack(config.level, config.clearEnabled);
        }
    }


    @Override
    public NativeBitmap captureBitmap() {
        // Asks the tune to warp before the capture is taken.
        tune.requestWarp();
        return super.captureBitmap();
    }

    /**
     * 撤销操作
     */
    public void undo() {
        // Acts only if the stack actually moved back. It closes the pending step, loads the
        // stack's current model into the tune and warps again at the last offset.
        if (undoStack.undo()) {
            stepPending = false;
            tune.applyReshapeModel(undoStack.getCurrentStepModel());
            tune.warpAt(lastX, lastY);
            surfaceView.requestRender();
        }
    }

    /**
     * 重做操作
     */
    public void redo() {
        // Same as undo, but moving forward.
        if (undoStack.redo()) {
            stepPending = false;
            tune.applyReshapeModel(undoStack.getCurrentStepModel());
            tune.warpAt(lastX, lastY);
            surfaceView.requestRender();
        }
    }

    /**
     * Changes the brush radius. A pending step is closed here, so the next recordStep opens a new
     * undo entry.
     */
    public void applyScale(float ratio) {
        tune.setBrushRadius(ratio);
        if (stepPending) {
            stepPending = false;
            tune.warpAt(lastX, lastY);
        }
    }

    public boolean hasStaMode(int minSta) {
        return undoStack.hasIncludeStaMode(minSta);
    }

    public boolean canRedo() {
        return undoStack.canRedo();
    }

    public boolean canUndo() {
        return undoStack.canUndo();
    }

    public boolean hasProcess() {
        return undoStack.hasProcess();
    }

    /**
     * The first call after a step closes adds a mesh entry, tagged 1 when isAdd is true and 0
     * otherwise. Later calls overwrite that entry until onOperateEnd, undo, redo or applyScale
     * clears stepPending.
     */
    public void recordStep(boolean isAdd) {
        if (!stepPending) {
            stepPending = true;
            undoStack.addStep(tune.getWarpMesh(), isAdd ? 1 : 0);
        } else {
            undoStack.updateStep(tune.getWarpMesh(), isAdd ? 1 : 0);
        }

    }

    public interface EditCallback {
        void onPointChanged(TouchInfo initInfo);

        void onStepFinished();
    }

    private class StepCallbackAdapter implements OperateListener.OperateCallback {
        @Override
        public void onOperate(TouchInfo info) {
            // The touch's normalized coordinates, truncated to int, go into saveOriginalStep
            // before the optional callback is told.
            saveOriginalStep((int) info.getNormalizedX(), (int) info.getNormalizedY());
            if (listener2 != null) {
                listener2.onPointChanged(info);
            }
        }

        @Override
        public void onOperateEnd() {
            // Closes the step, so the next recordStep adds a new entry.
            stepPending = false;
            if (listener2 != null) {
                listener2.onStepFinished();
            }
        }

        @Override
        public void onScaleChanged(float v) {
            tune.setScaleFactor(v);
        }
    }

    public void setOffset(float lastX, float lastY) {
        this.lastX = lastX;
        this.lastY = lastY;
        tune.warpAt(lastX, lastY);
    }

    /**
     * 设置拉动的系数
     */
    public void setScale(float strength) {
        tune.setStrength(strength * SCALE_FACTOR);
        surfaceView.requestRender();
    }

    /**
     * 设置初始信息监听
     */
    public void setListener(EditCallback listener) {
        this.listener2 = listener;
    }

    public TouchInfo createCenterPoint() {
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        // Integer division, so a width of 1081 gives x 540.
        float x = width / 2;
        float y = height / 2;
        // Builds the point from screen coordinates plus the listener's relative ones, then saves
        // an original step in the same way a touch start does.
        TouchInfo info = new TouchInfo(x, y, listener.toRelativeX(x), listener.toRelativeY(y));
        saveOriginalStep((int) info.getNormalizedX(), (int) info.getNormalizedY());
        return info;
    }


    /** Puts this controller's tune back on the surface's renderer, with its mesh made for the image's shape. */
    public void initGL() {
        initRenderer();
        RectF imageRect = surfaceView.getGLRenderer().getImageRect();
        // The image rectangle's width and height, truncated to int, set the mesh grid.
        tune.setGridSize((int) imageRect.width(), (int) imageRect.height());
    }
}
