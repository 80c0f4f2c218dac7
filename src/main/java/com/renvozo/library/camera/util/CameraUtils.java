/*
 * Static helpers for the legacy android.hardware.Camera API and for turning captured image bytes
 * into finished bitmaps. Camera queries count devices and match ids by a facing string, where only
 * "BACK_FACING" selects the back camera and every other value selects the front one; a few
 * settings calls only check the context and forward to CameraHelper. The bitmap path runs
 * decodeThumbnail or createBitmapFromFrame into transformBitmap, which chains rotateBitmap,
 * mirrorBitmap and cropBitmap. Each step returns null for a null or recycled input, so one failure
 * carries through to the end, and with recycleSrc set each step may recycle its input, so callers
 * must not touch the source afterwards.
 */
package com.renvozo.library.camera.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机方面的工具类
 */
public class CameraUtils {
    /**
     * 检测设备上的摄像头数量
     *
     * @param context Context
     *
     * @return 摄像头数量
     */
    public static int getCameraCount(Context context) {
        // A null context gives 0 cameras; the context is not used beyond this check, and any
        // exception from the camera service is also reported as 0.
        if (context == null) {
            return 0;
        }
        try {
            return Camera.getNumberOfCameras();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 检测设备上是否存在摄像头
     *
     * @param context Context
     *
     * @return 设备上是否存在摄像头
     */
    public static boolean hasCamera(Context context) {
        return getCameraCount(context) >= 1;
    }

    /**
     * 检测设备上是否至少有两个摄像头
     *
     * @return 设备上是否至少有两个摄像头
     */
    public static boolean hasDualCamera(Context context) {
        return getCameraCount(context) >= 2;
    }

    /**
     * 检测设备上是否至少有两个摄像头
     *
     * @param context Context
     *
     * @return 设备上是否至少有两个摄像头
     */
    public static boolean hasMultipleCameras(Context context) {
        return getCameraCount(context) >= 2;
    }

    /**
     * 返回指定摄像头方向的cameraId
     *
     * @param context Context
     * @param facing  需要的摄像头的方向
     *
     * @return cameraId，context为空时返回0
     * @see Camera#open(int)
     * @see #getCameraCount(Context)
     * @see #hasCamera(Context)
     * @see #hasMultipleCameras(Context)
     */
    public static int getCameraIdForFacing(Context context, String facing) {
        if (context == null) {
            return 0;
        }
        // Only the exact string "BACK_FACING" means the back camera; null or any other value means
        // front.
        final int targetFacing = "BACK_FACING".equals(facing)
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        final int cameraCount = getCameraCount(context);
        for (int id = 0; id < cameraCount; id++) {
            // Each id is probed on its own, so a failing getCameraInfo only skips that id instead
            // of ending the search.
            try {
                final Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(id, info);
                if (info.facing == targetFacing) {
                    return id;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 0 is returned both when no camera has the requested facing and for a null context, so
        // callers cannot tell these cases from a real match at id 0.
        return 0;
    }

    /**
     * 查看当前设备上是否有摄像头的相关功能
     *
     * @param context Context
     *
     * @return 是否有摄像头的相关功能，context为空时返回false
     */
    public static boolean isCameraFeatureEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Only the null check happens here; the value itself comes from CameraHelper.isAutoMirror.
        return CameraHelper.isAutoMirror(context);
    }

    /**
     * 设置摄像头相关的配置
     *
     * @param context    Context
     * @param featureKey 配置key
     * @param value      配置value
     *
     * @see #isCameraFeatureEnabled(Context)
     */
    public static void setCameraConfig(Context context, String featureKey, int value) {
        if (context == null) {
            return;
        }
        CameraHelper.setImageOrientation(context, featureKey, value);
    }

    /**
     * 设置摄像头的开关状态
     *
     * @param context Context
     * @param enable  摄像头开关状态
     *
     * @see #isCameraFeatureEnabled(Context)
     */
    public static void setCameraEnabled(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        CameraHelper.setAutoMirror(context, enable);
    }

    /**
     * 跳转到应用详情设置界面
     *
     * @param activity Activity
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme with this app's own package name opens the settings screen on this
        // app's details page.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 构建一个跳转到应用详情设置界面的Intent
     *
     * @param context Context
     *
     * @return 应用详情设置界面的Intent
     */
    public static Intent createAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        return intent;
    }

    /**
     * 获得指定摄像头方向的参数集合
     *
     * @param context Context
     * @param facing  需要的摄像头的方向
     *
     * @return 参数集合，context为空时返回null
     */
    @Nullable
    public static List<MTCamera.PictureSize> getCameraList(Context context, String facing) {
        if (context == null) {
            return null;
        }
        return CameraHelper.getSupportedPictureSizes(context, facing);
    }

    /**
     * 获得指定摄像头方向支持的尺寸
     *
     * @param context Context
     * @param facing  需要的摄像头的方向
     *
     * @return 指定摄像头方向支持的尺寸，context为空时返回null
     */
    @Nullable
    public static List<MTCamera.PreviewSize> getSupportedSizes(Context context, String facing) {
        if (context == null) {
            return null;
        }
        return CameraHelper.getSupportedPreviewSizes(context, facing);
    }


    /**
     * 计算图片缩放值
     *
     * @param options    位图解析选项
     * @param maxDecoded 最长边
     *
     * @return 采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxDecoded) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Doubles the divisor until neither side exceeds maxDecoded, so the result is always a
        // power of two; integer division truncates. Example: 4000x3000 with maxDecoded 1000 tries
        // 1 (4000), 2 (2000), then stops at 4, giving 1000x750.
        while (maxDecoded < width / inSampleSize || maxDecoded < height / inSampleSize) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 旋转位图, 可以控制是否释放原位图
     *
     * @param source      原始位图
     * @param degree      旋转角度
     * @param recycleSrc  是否释放原始位图
     *
     * @return 旋转后的位图
     *
     */
    @Nullable
    public static Bitmap rotateBitmap(Bitmap source, float degree, boolean recycleSrc) {
        if (source == null || source.isRecycled()) {
            return null;
        }

        // A zero rotation returns the same object without copying, so the source is not recycled
        // even when recycleSrc is true; later steps in transformBitmap then take over that object.
        if (degree == 0) {
            return source;
        }

        final long startTime = System.currentTimeMillis();
        Bitmap dest = null;
        try {
            final Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            dest = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // createBitmap may hand back the source itself, and recycling it then would destroy
            // the result, hence the identity check.
            if (recycleSrc && dest != source) {
                source.recycle();
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            if (CameraLog.isEnabled()) {
                CameraLog.e("MTCameraUtils", "Failed to rotate bitmap: " + error.getMessage());
            }
        } finally {
            if (CameraLog.isEnabled()) {
                CameraLog.d("MTCameraUtils", "Rotate bitmap: " + (System.currentTimeMillis() - startTime) + "ms");
            }
        }

        return dest;
    }

    /**
     * 缩放位图, 可以控制是否释放原位图
     *
     * @param source      原始位图
     * @param width      宽度
     * @param height     高度
     * @param recycleSrc 是否释放原始位图
     *
     * @return 缩放调整后的位图
     *
     */
    @Nullable
    public static Bitmap scaleBitmap(Bitmap source, int width, int height, boolean recycleSrc) {
        if (source == null || source.isRecycled()) {
            return null;
        }

        // Both sizes zero means no scaling is requested, and the source comes back untouched.
        if (width == 0 && height == 0) {
            return source;
        }

        final int srcWidth = source.getWidth();
        final int srcHeight = source.getHeight();

        final float srcRatio = 1.F * srcWidth / srcHeight;
        final float dstRatio = 1.F * width / height;
        // Only an exact float match of aspect ratios is scaled; any other target returns the
        // source unchanged and unrecycled. Example: 4000x3000 to 800x600 matches at about 1.333
        // and scales by 0.2.
        if (srcRatio != dstRatio) {
            return source;
        }

        final float widthRatio = 1.F * width / srcWidth;

        final long startTime = System.currentTimeMillis();

        final Matrix matrix = new Matrix();
        // The ratios already agree, so the width factor alone serves both axes.
        matrix.postScale(widthRatio, widthRatio);

        Bitmap dest = null;
        try {
            dest = Bitmap.createBitmap(source, 0, 0, srcWidth, srcHeight, matrix, true);
            if (recycleSrc && dest != source) {
                source.recycle();
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();

            if (CameraLog.isEnabled()) {
                CameraLog.e("MTCameraUtils", "Failed to scale bitmap: " + error.getMessage());
            }
        } finally {
            if (CameraLog.isEnabled()) {
                CameraLog.d("MTCameraUtils", "scale bitmap: " + (System.currentTimeMillis() - startTime) + "ms");
            }
        }

        return dest;
    }

    /**
     * 变换位图, 可以控制是否释放原位图
     *
     * @param source      原始位图
     * @param degree      旋转角度
     * @param mirrored    是否镜像
     * @param crop        裁剪区域
     * @param recycleSrc  是否释放原始位图
     *
     * @return 变换调整后的位图
     *
     */
    @Nullable
    public static Bitmap transformBitmap(Bitmap source, int degree, boolean mirrored, RectF crop, boolean recycleSrc) {

        if (source == null || source.isRecycled()) {
            return null;
        }

        Bitmap result = null;
        try {
            //旋转位图
            result = rotateBitmap(source, degree, recycleSrc);
            //镜像位图
            if (mirrored) {
                result = mirrorBitmap(result, recycleSrc);
            }
            //裁剪位图
            result = cropBitmap(result, crop, recycleSrc);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 裁剪位图, 可以控制是否释放原位图
     *
     * @param source      原始位图
     * @param crop        裁剪区域
     * @param recycleSrc  是否释放原始位图
     *
     * @return 裁剪后的位图
     */
    @Nullable
    public static Bitmap cropBitmap(Bitmap source, RectF crop, boolean recycleSrc) {

        if (source == null || source.isRecycled() || crop == null) {
            return null;
        }

        // The crop is given in fractions of the image size; a rectangle of width and height 1
        // means the full image and returns the source without copying or recycling it.
        if (crop.width() == 1 && crop.height() == 1) {
            return source;
        }

        final long startTime = System.currentTimeMillis();

        final int width = source.getWidth();
        final int height = source.getHeight();

        final int cropX = (int) (crop.left * width);
        final int cropY = (int) (crop.top * height);
        // Left and top are truncated while width and height are rounded; for a width of 1000, left
        // 0.25 and width 0.5 give x 250 and 500 pixels.
        int cropWidth = (int) (crop.width() * width + 0.5F);
        int cropHeight = (int) (crop.height() * height + 0.5F);

        //注意越界问题
        if (cropX + cropWidth > width) {
            cropWidth = width - cropX;
        }
        if (cropY + cropHeight > height) {
            cropHeight = height - cropY;
        }

        // This call is not inside a try, so exceptions from createBitmap reach the caller;
        // transformBitmap catches them and returns null.
        Bitmap dest = Bitmap.createBitmap(source, cropX, cropY, cropWidth, cropHeight);
        if (recycleSrc && dest != source) {
            source.recycle();
        }

        if (CameraLog.isEnabled()) {
            CameraLog.d("MTCameraUtils", "Crop bitmap: " + (System.currentTimeMillis() - startTime) + "ms");
        }

        return dest;
    }

    /**
     * 镜像位图, 可以控制是否释放原位图
     *
     * @param source      原始位图
     * @param recycleSrc  是否释放原始位图
     *
     * @return 镜像后的位图
     */
    public static Bitmap mirrorBitmap(Bitmap source, boolean recycleSrc) {

        if (source == null || source.isRecycled()) {
            return null;
        }

        final long startTime = System.currentTimeMillis();

        Matrix matrix = new Matrix();
        // A horizontal scale of -1 flips left to right; createBitmap shifts the flipped result
        // back into positive coordinates, so the output keeps the source's size.
        matrix.preScale(-1, 1);
        Bitmap dest;
        try {
            dest = Bitmap.createBitmap(source
                    , 0
                    , 0
                    , source.getWidth()
                    , source.getHeight()
                    , matrix
                    , true);

            if (recycleSrc && dest != source) {
                source.recycle();
            }
        } catch (OutOfMemoryError error) {
            if (CameraLog.isEnabled()) {
                CameraLog.e("CameraUtils", "mirror oom");
            }
            dest = null;
        } finally {
            if (CameraLog.isEnabled()) {
                CameraLog.d("MTCameraUtils", "Mirror bitmap: " + (System.currentTimeMillis() - startTime) + "ms");
            }
        }

        return dest;
    }

    /**
     * 生成位图
     *
     * @param frame 当前帧
     *
     * @return 结果位图
     */
    @Nullable
    public static Bitmap createBitmapFromFrame(MTCamera.PictureData frame) {
        // The whole frame is decoded at full size and passed on with recycleSrc true, so the
        // decoded intermediate is freed once a transformed copy exists.
        final Bitmap source = BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length);
        return transformBitmap(source, frame.rotation, frame.mirrored, frame.cropRect, true);
    }

    /**
     * 生成缩略图
     *
     * @param data       数据
     * @param expectSize 期望尺寸
     * @param degree     摄像头角度
     * @param mirrored   是否镜像
     * @param crop       裁剪区域
     *
     * @return 生成的缩略图
     */
    @Nullable
    public static Bitmap decodeThumbnail(byte[] data, int expectSize, int degree, boolean mirrored, RectF crop) {

        final long startTime = System.currentTimeMillis();

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image bounds into options without allocating pixels,
            // so the sample size is known before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            final int inSampleSize = calculateInSampleSize(options, expectSize);
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;

            // The second pass decodes at the reduced size; a null from undecodable data flows
            // through transformBitmap as a null result.
            Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            if (CameraLog.isEnabled()) {
                CameraLog.d("MTCameraUtils", "Decode bitmap: " + (System.currentTimeMillis() - startTime) + "ms");
            }

            return transformBitmap(source, degree, mirrored, crop, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (CameraLog.isEnabled()) {
                CameraLog.d("MTCameraUtils", "Process thumbnail bitmap: " + (System.currentTimeMillis() - startTime) + "ms");
            }
        }
    }

    /**
     * 找出当前设备上指定<code>facing</code>的摄像头支持的preview尺寸
     * 没有摄像头权限时返回null
     *
     * @param context Context
     * @param facing  摄像头方向
     *
     * @return 摄像头支持的preview尺寸
     */
    @Nullable
    public static List<MTCamera.PreviewSize> findPreviewSizes(Context context, String facing, Class cls) {
        // -1 is PackageManager.PERMISSION_DENIED; without camera permission no camera is opened.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == -1) {
            return null;
        }
        try {
            final int cameraCount = Camera.getNumberOfCameras();
            int targetFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            if (!"BACK_FACING".equals(facing)) {
                targetFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            //开启摄像头，并获取预览尺寸
            for (int id = 0; id < cameraCount; id++) {
                final Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(id, info);
                if (info.facing == targetFacing) {
                    // The camera is opened only to read its parameters, and the finally block
                    // releases it even on the early return; the first camera with the matching
                    // facing and non-null parameters supplies the sizes.
                    final Camera camera = Camera.open(id);
                    if (camera != null) {
                        try {
                            final Camera.Parameters params = camera.getParameters();
                            // If the parameters are null the loop moves on to the next camera with
                            // that facing.
                            if (params != null) {
                                final List<Camera.Size> sizes = params.getSupportedPreviewSizes();
                                final List<MTCamera.PreviewSize> sizeList = new ArrayList<MTCamera.PreviewSize>();
                                for (Camera.Size size : sizes) {
                                    sizeList.add(new MTCamera.PreviewSize(size.width, size.height));
                                }
                                return sizeList;
                            }
                        } finally {
                            camera.release();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null also covers the cases of no matching camera and any exception while opening or
        // querying one.
        return null;
    }
}
