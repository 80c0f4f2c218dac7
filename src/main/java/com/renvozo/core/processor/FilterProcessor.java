package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

/**
 * 图像滤镜处理类
 */
public class FilterProcessor extends NativeBaseClass {
    protected static String asset_sucai_path = "style";
    protected static final float DEFAULT_ALPHA = 1.0f;

    /* 默认滤镜随机ID */
    public static final int DEFAULT_RANDOM_ID = 1;

    public static final int STATE_RENDER_OK = 1;
    public static final int STATE_RENDER_FAILED = 0;
    public static final int STATE_RENDER_UPDATE = -1;

    /**
     * Asks the native layer whether OpenGL ES 3 is available; the array is passed straight
     * through, so any output it receives is written by native code.
     */
    public static boolean checkGL3Support(int[] result) {
        return nativeCheckGL3Support(result);
    }

    /*
     * 颗粒滤镜渲染，强度需大于0
     */
    public static boolean renderGrainFilter(byte[] bkgData, byte[] camData, float strength) {
        // Null buffers or a strength of zero or below are rejected here with false, so the native
        // grain filter never sees them.
        if (bkgData == null || camData == null || strength <= 0) {
            return false;
        }

        return nativeRenderGrainFilter(bkgData, camData, strength);
    }

    /**
     * 处理原图
     *
     * @param bitmap    需要处理的图片的对象
     * @param process_id        需要处理的滤镜从1开始递增的滤镜id
     * @param alpha             透明度
     * @return  处理结果
     */
    public static boolean renderProc(Bitmap bitmap, int process_id, float alpha) {
        // Forwards with no face data and a status of 1, the same status every short overload uses.
        return renderProc(bitmap, null, process_id, alpha, 1);
    }

    /**
     * 处理原图
     *
     * @param bitmap    需要处理的图片的对象
     * @param processId        需要处理的滤镜从1开始递增的滤镜id
     * @param alpha             透明度
     * @return  处理结果
     */
    public static boolean renderProc(NativeBitmap bitmap, int processId, float alpha) {

        // Same defaults as the Bitmap form: no face data, status 1.
        return renderProc(bitmap, null, processId, alpha, 1);
    }

    /**
     * 处理原图
     *
     * @param bitmap    需要处理的图片的对象
     * @param data      脸形人脸数据
     * @param processId        需要处理的滤镜从1开始递增的滤镜id
     * @param alpha             透明度
     * @return  处理结果
     */
    public static boolean renderProc(NativeBitmap bitmap, FaceData data, int processId, float alpha) {
        return renderProc(bitmap, data, processId, alpha, 1);
    }

    /**
     * 对原图进行LUT 处理
     *
     * @param bitmap    需要处理的图片的对象
     * @param lutPath        lut 存放的地址
     * @param alpha             透明度
     * @return  处理结果
     */
    public static boolean renderLutProc(Bitmap bitmap, String lutPath, float alpha) {
        // A null bitmap or null LUT path returns false before any native call; alpha is passed
        // through unchecked.
        if (bitmap == null || lutPath == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc bitmap or lut is null.");
            return false;
        }

        // Timing covers only the native call, so the logged figure leaves out argument checks.
        long startTime = System.currentTimeMillis();
        boolean result = nativeRenderBitmapLut(bitmap, lutPath, alpha );
        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore FilterProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (endTime - startTime) + " ms");

        return result;
    }

    /**
     * 对原图进行LUT 处理
     *
     * @param bitmap    需要处理的图片的对象
     * @param lutPath        lut 存放的地址
     * @param alpha             透明度
     * @return  处理结果
     */
    public static boolean renderLutProc(NativeBitmap bitmap, String lutPath, float alpha) {
        if (bitmap == null || lutPath == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc bitmap or lut is null.");
            return false;
        }

        long startTime = System.currentTimeMillis();
        // The native side gets the handle from nativeInstance(), not the Java object, so the
        // NativeBitmap must stay alive until this returns.
        boolean result = nativeRenderNativeBitmapLut(bitmap.nativeInstance(), lutPath, alpha);
        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore FilterProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * 处理原图
     *
     * @param bitmap 需要处理的图片的Bitmap对象
     * @param data   脸形人脸数据
     * @param processId   需要处理的滤镜从1开始递增的滤镜id
     * @param alpha         透明度
     * @param status        状态参数
     * @return 处理结果
     */
    public static boolean renderProc(Bitmap bitmap, FaceData data, int processId, float alpha, int status) {
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc bitmap is null.");
            return false;
        }

        long startTime = System.currentTimeMillis();

        // A missing FaceData is sent as handle 0, so native code must treat 0 as "no face data".
        boolean result = nativeRenderBitmap(bitmap, data == null ? 0 : data.nativeInstance(), processId, status, alpha);

        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore FilterProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use" + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * 处理原图
     *
     * @param bitmap 需要处理的图片的对象
     * @param data   脸形人脸数据
     * @param processId   需要处理的滤镜从1开始递增的滤镜id
     * @param alpha         透明度
     * @param status        状态参数
     * @return 处理结果
     */
    public static boolean renderProc(NativeBitmap bitmap, FaceData data, int processId, float alpha, int status) {
        if (bitmap == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc bitmap is null.");
            return false;
        }

        long startTime = System.currentTimeMillis();

        // Same 0-for-null face handle rule as the Bitmap overload.
        boolean result = nativeRenderNativeBitmap(bitmap.nativeInstance(), data == null ? 0 : data.nativeInstance(), processId, status, alpha);

        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore FilterProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * 处理原图使用在线 JSON 数据 接口
     *
     * @param bitmap    需要处理的图片的对象
     * @param fullPath  需要处理的滤镜 json 数据包地址
     * @param alpha     透明度
     * @return 处理结果
     */
    public static int renderProc_online(Bitmap bitmap, String fullPath, boolean fromFront, float alpha) {
        // Forwards with no face data; the result is an int status, not a boolean.
        return renderProc_online(bitmap, null, fullPath, fromFront, alpha);
    }

    /**
     * 处理原图使用在线 JSON 数据 接口
     *
     * @param bitmap    需要处理的图片的对象
     * @param data      脸形人脸数据
     * @param fullPath  绝对地址
     * @param alpha     透明度
     * @return 处理结果
     */
    public static int renderProc_online(Bitmap bitmap, FaceData data, String fullPath, boolean fromFront, float alpha) {
        // Returns -1 on null input, a value distinct from the STATE_RENDER_* constants, so callers
        // can tell argument failure from render failure.
        if (bitmap == null || fullPath == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc_online bitmap or file is null.");
            return -1;
        }
        long startTime = System.currentTimeMillis();
        // With no point and no background or frame bitmaps, the point handle is 0 and both bitmaps
        // are null.
        int result = nativeRenderBitmap_online(bitmap, data == null ? 0 : data.nativeInstance(), fullPath, fromFront, alpha,
                0, null, null);
        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore FilterProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * 处理原图使用在线 JSON 数据 接口
     *
     * @param bitmap    需要处理的图片的对象
     * @param fullPath  绝对地址
     * @param alpha     透明度
     * @return 处理结果
     */
    public static int renderProc_online(NativeBitmap bitmap, String fullPath, boolean fromFront, float alpha) {
        return renderProc_online(bitmap, null, fullPath, fromFront, alpha);
    }

    /**
     * 处理原图使用在线 JSON 数据 接口
     *
     * @param bitmap    需要处理的图片的对象
     * @param data      脸形人脸数据
     * @param fullPath  绝对地址
     * @param alpha     透明度
     * @return 处理结果
     */
    public static int renderProc_online(NativeBitmap bitmap, FaceData data, String fullPath, boolean fromFront, float alpha) {
        // Same -1 return for a null bitmap or path as the Bitmap overloads.
        if (bitmap == null || fullPath == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc_online bitmap or file is null.");
            return -1;
        }
        long startTime = System.currentTimeMillis();
        // Null face data and null point both reach native code as handle 0.
        int result = nativeRenderNativeBitmap_online(bitmap.nativeInstance() , data == null ? 0 : data.nativeInstance() , fullPath, fromFront, alpha, 0, null, null);
        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore FilterProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * 处理原图使用在线滤镜素材：配置文件在素材目录下（或已是绝对地址），按后置摄像头处理
     *
     * @param materialPath 素材目录
     * @param configPath   配置文件路径
     */
    public static int renderProc_online(NativeBitmap bitmap, FaceData data, String materialPath, String configPath, float alpha) {
        if (materialPath == null || configPath == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc_online material or config is null.");
            return -1;
        }
        String fullPath = new java.io.File(configPath).isAbsolute() ? configPath
                : materialPath + java.io.File.separator + configPath;
        return renderProc_online(bitmap, data, fullPath, false, alpha);
    }

    /**
     * 处理原图使用在线 JSON 数据 接口
     *
     * @param bitmap    需要处理的图片的对象
     * @param data      脸形人脸数据
     * @param point     InterPoint Instance 输入点对象
     * @param fullPath  绝对地址
     * @param alpha     透明度
     * @return 处理结果
     */
    public static int renderProc_online(Bitmap bitmap, FaceData data, InterPoint point, String fullPath, boolean fromFront, float alpha) {
        if (bitmap == null || fullPath == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc_online bitmap or file is null.");
            return -1;
        }
        long startTime = System.currentTimeMillis();
        // A null InterPoint becomes handle 0; the background and frame bitmaps stay null.
        int result = nativeRenderBitmap_online(bitmap, data == null ? 0 : data.nativeInstance(), fullPath, fromFront, alpha, point == null ? 0 : point.nativeInstance(), null, null);
        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore FilterProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * 处理原图使用在线 JSON 数据 接口
     *
     * @param bitmap    需要处理的图片的对象
     * @param data      脸形人脸数据
     * @param point     InterPoint Instance 输入点对象
     * @param fullPath  绝对地址
     * @param alpha     透明度
     * @return 处理结果
     */
    public static int renderProc_online(Bitmap bitmap, FaceData data, InterPoint point, String fullPath, boolean fromFront, float alpha, Bitmap bg_bitmap, Bitmap frame_bitmap) {
        if (bitmap == null || fullPath == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc_online bitmap or file is null.");
            return -1;
        }
        long startTime = System.currentTimeMillis();
        // bg_bitmap and frame_bitmap are passed as given and may be null; only bitmap and fullPath
        // are checked.
        int result = nativeRenderBitmap_online(bitmap, data == null ? 0 : data.nativeInstance(), fullPath, fromFront, alpha, point == null ? 0 : point.nativeInstance(), bg_bitmap, frame_bitmap);
        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore FilterProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * 处理原图使用在线 JSON 数据 接口
     *
     * @param bitmap    需要处理的图片的对象
     * @param data      脸形人脸数据
     * @param point     InterPoint Instance 输入点对象
     * @param fullPath  绝对地址
     * @param alpha     透明度
     * @return 处理结果
     */
    public static int renderProc_online(NativeBitmap bitmap, FaceData data, InterPoint point, String fullPath, boolean fromFront, float alpha) {
        if (bitmap == null || fullPath == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc_online bitmap or file is null.");
            return -1;
        }
        long startTime = System.currentTimeMillis();
        // NativeBitmap form of the point overload; the bitmap is sent as its native handle.
        int result = nativeRenderNativeBitmap_online(bitmap.nativeInstance() , data == null ? 0 : data.nativeInstance() , fullPath, fromFront, alpha, point == null ? 0 : point.nativeInstance(), null, null);
        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore FilterProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * 处理原图使用在线 JSON 数据 接口
     *
     * @param bitmap    需要处理的图片的对象
     * @param data      脸形人脸数据
     * @param point     InterPoint Instance 输入点对象
     * @param fullPath  绝对地址
     * @param alpha     透明度
     * @return 处理结果
     */
    public static int renderProc_online(NativeBitmap bitmap, FaceData data, InterPoint point, String fullPath, boolean fromFront, float alpha, Bitmap bg_bitmap, Bitmap frame_bitmap) {
        if (bitmap == null || fullPath == null) {
            NDebug.i(NDebug.TAG, "effectcore renderProc_online bitmap or file is null.");
            return -1;
        }
        long startTime = System.currentTimeMillis();
        // Fullest NativeBitmap form; every optional input may be null, with handles sent as 0.
        int result = nativeRenderNativeBitmap_online(bitmap.nativeInstance() , data == null ? 0 : data.nativeInstance() , fullPath, fromFront, alpha, point == null ? 0 : point.nativeInstance(), bg_bitmap, frame_bitmap);
        long endTime = System.currentTimeMillis();

        NDebug.i(NDebug.TAG, "effectcore FilterProcessor(" + bitmap.getWidth() + "*" + bitmap.getHeight() + ") use"
                + (endTime - startTime) + " ms");
        return result;
    }


    /* Native 绑定接口
     *****************************************************************************************************************************************
     */
    private static native boolean nativeRenderBitmap(Bitmap bitmap, long data, int process_id, int status, float alpha);

    private static native boolean nativeRenderNativeBitmap(long bitmap, long data, int process_id, int status, float alpha);

    private static native boolean nativeRenderBitmapLut(Bitmap bitmap, String url, float alpha);

    private static native boolean nativeRenderNativeBitmapLut(long bitmap, String url, float alpha);

    private static native int nativeRenderNativeBitmap_online(long bitmap, long data, String fullPath, boolean fromFront, float alpha, long point, Bitmap bg_b, Bitmap frame_b);

    private static native int nativeRenderBitmap_online(Bitmap bitmap, long data, String fullPath, boolean fromFront, float alpha, long point, Bitmap bg_b, Bitmap frame_b);

    private static native boolean nativeRenderGrainFilter(byte[] bkgData, byte[] camData, float alpha);

    private static native boolean nativeCheckGL3Support(int[] result);
}
