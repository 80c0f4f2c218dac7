/*
 * Wraps one native handle that separates a person from the background using brush strokes. The
 * constructor creates the handle and setImage loads the base image, region and mode. addPoints,
 * undo and redo then draw into a mask bitmap that the caller supplies. Every public method passes
 * the handle held in nativeImageSegment as the first argument to a static native function, and
 * reset prepares that same handle for the next image. The handle is freed only in finalize.
 */
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

import java.util.ArrayList;

/**
 * 人体抠图处理类
 */
public class ImageSegment extends NativeBaseClass {
    /**
     * Opaque native handle produced by nativeCreate, passed to every native call below and
     * released by finalizer.
     */
    protected long nativeImageSegment;
    
    /**
     * 构造函数
     */
    public ImageSegment() {
        // The handle is assigned inside the Runnable given to the base-class helper
        // trySyncRunNativeMethod, not directly in the constructor body.
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                nativeImageSegment = nativeCreate();
                
            }
        });
    }
    
    /**
     * 设置绘制前景或背景的起点或终点点坐标
     * 
     * @param polyPoints
     *            需要直接轮廓的点坐标集合
     * @param drawFg
     *            笔刷类型, true为抠前景, false为抠背景
     * @param isMove
     *            是否为滑动状态
     * @param maskBmp
     *            蒙版结果, 根据输入的前景背景笔刷画出的结果
     * @param oriBmp
     *            底图, 抠图中保持不变
     */
    public boolean addPoints(ArrayList<PointF> polyPoints, boolean drawFg, boolean isMove, Bitmap maskBmp, Bitmap oriBmp) {
        // Stays false when polyPoints is null, and in that case native code is not called at all.
        boolean result = false;
        
        if (polyPoints != null) {
            // Flattened as x0, y0, x1, y1 and so on. An empty list still reaches the native call
            // with a zero-length array.
            float[] points = new float[2 * polyPoints.size()];
            
            // Fallback for null entries: a null point repeats the last non-null point, or (0, 0)
            // if none came before it. For example, [(5,6), null, (7,8)] becomes {5,6,5,6,7,8}, and
            // [null, (7,8)] becomes {0,0,7,8}.
            PointF lastPoint = new PointF(0, 0);
            
            for (int i = 0; i < polyPoints.size(); i++) {
                PointF curPoint = polyPoints.get(i);
                if (curPoint != null) {
                    lastPoint = curPoint;
                }
                
                points[2 * i] = lastPoint.x;
                points[2 * i + 1] = lastPoint.y;
            }
            
            result = nativeAddPoints(nativeImageSegment, points, drawFg, isMove, maskBmp, oriBmp);
        }
        
        return result;
    }
    
    @Override
    protected void finalize() {
        // The native handle is freed first, and the finally block makes sure super.finalize still
        // runs even if finalizer throws.
        try {
            finalizer(nativeImageSegment);
        } finally {
            try {
                super.finalize();
            } catch (Throwable th) {
                // rethrow never returns normally. The throw keyword only tells the compiler that
                // this path ends here.
                throw rethrow(th);
            }
        }
    }

    /**
     * 重做
     * 
     * @param maskBmp
     *            蒙版结果, 根据输入的前景背景笔刷画出的结果
     * @param brushRadius
     *            画笔半径
     */
    public boolean redo(Bitmap maskBmp, int brushRadius) {
        boolean result = false;
        
        // A null mask returns false without touching the native state. undo applies the same rule.
        if (maskBmp != null) {
            result = nativeRedo(nativeImageSegment, maskBmp, brushRadius);
        }
        
        return result;
    }
    
    /**
     * 重置，用于下一张图片的片前景背景分割
     */
    public void reset() {
        nativeReset(nativeImageSegment);
    }
    
    /**
     * 设置画笔半径
     * 
     * @param radius
     *            画笔半径
     */
    public void setBrushRadius(int radius) {
        nativeSetBrushRadius(nativeImageSegment, radius);
    }
    
    /**
     * 初始化底图bitmap, 抠图区域和模式
     * 
     * @param bitmap
     *            底图
     * @param fd
     *            人体检测的结果
     * @param ip
     *            金字塔
     * @param leftX
     *            抠图区域左上角X坐标值
     * @param leftY
     *            抠图区域左上角Y坐标值
     * @param rightX
     *            抠图区域右下角X坐标值
     * @param rightY
     *            抠图区域右下角Y坐标值
     * @param mode
     *            抠图模式, 0 代表 人体抠前景, 1 代表 人体抠背景
     * @param asyn
     *            是否异步处理
     * @param isCutBlock
     *            是否自动扣图
     * @return 底图为空时返回0.0
     */
    public double setImage(NativeBitmap bitmap, FaceData fd, InterPoint ip, int leftX, int leftY, int rightX, int rightY, int mode, boolean asyn, boolean isCutBlock) {
        double result = 0.0f;
        // A null bitmap skips the native call, so the float literal above, widened to 0.0, is
        // returned.
        if (bitmap != null) {
            // Face data and the pyramid are optional and are sent as handle 0 when null, while the
            // base image is required.
            result = (double)nativeInitWithImage(nativeImageSegment, bitmap.nativeInstance(), fd == null ? 0 : fd.nativeInstance(), ip != null ? ip.nativeInstance() : 0, leftX, leftY, rightX, rightY, mode, asyn, isCutBlock);
        }
        
        return result;
    }
    
    /**
     * 撤销
     * 
     * @param maskBmp
     *            蒙版结果, 根据输入的前景背景笔刷画出的结果
     * @param brushRadius
     *            画笔半径
     */
    public boolean undo(Bitmap maskBmp, int brushRadius) {
        boolean result = false;
        
        if (maskBmp != null) {
            result = nativeUndo(nativeImageSegment, maskBmp, brushRadius);
        }
        
        return result;
    }
    
    private static native void finalizer(long nativeImageSegment);
    
    private static native boolean nativeAddPoints(long nativeImageSegment, float[] points, boolean drawFg, boolean isMove, Bitmap maskBmp, Bitmap oriBmp);
    
    private static native long nativeCreate();
    
    private static native boolean nativeRedo(long nativeImageSegment, Bitmap maskBmp, int brushRadius);
    
    private static native void nativeReset(long nativeImageSegment);
    
    private static native void nativeSetBrushRadius(long nativeImageSegment, int radius);
    
    private static native double nativeInitWithImage(long nativeImageSegment, long nativeBitmap, long faceData, long interPoint, int leftX, int leftY, int rightX, int rightY, int mode, boolean asyn,
            boolean isCutBlock);
    
    private static native boolean nativeUndo(long nativeImageSegment, Bitmap maskBmp, int brushRadius);

    // 不声明受检异常而重新抛出任意Throwable
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
