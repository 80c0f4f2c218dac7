/*
 * Converts between screen rotation, camera sensor orientation and JPEG rotation in degrees, and
 * adds two small lookup helpers. The angle helpers read facing and sensor orientation from a
 * CameraOpenResult and treat only "FRONT_FACING" as the front camera.
 */
package com.renvozo.library.camera.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Surface;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

public class CameraUtil {

    /**
     * 获取屏幕当前的旋转角度
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        // Any rotation value other than the four Surface constants leaves this at 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break; // Natural orientation
            case Surface.ROTATION_90:
                degrees = 90;
                break; // Landscape orientation
            case Surface.ROTATION_180:
                degrees = 180;
                break; // Upside down
            case Surface.ROTATION_270:
                degrees = 270;
                break;// Landscape orientation flipped
        }
        return degrees;
    }

    /**
     * 相机图片应该矫正到的角度
     */
    public static int getDisplayOrientation(MTCamera.CameraOpenResult result) {
        // For the front camera the angle is counted the other way: a front sensor at 270 gives 360
        // - 270 = 90, while a rear sensor at 90 stays 90. The final % 360 turns a front sensor at
        // 0, which gives 360, back into 0.
        boolean isFront = "FRONT_FACING".equals(result.getFacing());
        int degrees = result.getSensorOrientation();
        if (isFront) {
            degrees = 360 - degrees;
        }
        return degrees % 360;
    }

    /**
     * 矫正拍摄照片的角度矫正信息
     *
     * @param result 相机
     * @param displayOrientation 手机方向
     */
    public static int getJpegRotation(MTCamera.CameraOpenResult result, int displayOrientation) {
        // An input of -1 returns 0 before result is read.
        if (displayOrientation == -1) {
            return 0;
        }
        boolean isFront = "FRONT_FACING".equals(result.getFacing());
        int sensorOrientation = result.getSensorOrientation();
        int degrees = 0;
        // The front camera subtracts the display angle and the rear camera adds it. For example, a
        // front sensor at 270 with display 90 gives (270 - 90 + 360) % 360 = 180, and a rear
        // sensor at 90 with display 270 gives 360 % 360 = 0. Adding 360 keeps the front result
        // non-negative.
        if (isFront) {
            degrees = (sensorOrientation - displayOrientation + 360) % 360;
        } else {
            degrees = (sensorOrientation + displayOrientation) % 360;
        }
        return degrees;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Scans the full list of installed packages one by one. A null packageName never matches,
        // so it returns false.
        final PackageManager packageManager = context.getPackageManager();
        final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (final PackageInfo packageInfo : packageInfos) {
            if (!TextUtils.isEmpty(packageInfo.packageName) && packageInfo.packageName.equals(packageName))
                return true;
        }
        return false;
    }


    /**
     * 是否列表中包含特定元素
     */
    public static <T> boolean containsElement(T t, List<T> list) {
        // Returns false when either argument is null, so callers need no checks of their own.
        return (t != null && list != null && list.contains(t));
    }
}
