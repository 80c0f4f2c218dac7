/*
 * Opens the camera, album or video-help screen from an advert, each only when the needed
 * permission is granted and the context is usable; otherwise it silently does nothing.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvaria.library.common.util.ContextUtil;
import com.lanvaria.library.common.util.PermissionUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album.MakeupAlbumActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.MakeupCameraActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MakeupVideoHelpActivity;

public class AdvertNavigator {

    public static void openVideoHelp(Context context, int from) {
        if (!PermissionUtil.hasStoragePermission(context) || !ContextUtil.isAvailable(context)) {
            return;
        }
        Intent intent = new Intent(context, MakeupVideoHelpActivity.class);
        // The caller's source code travels as the EXTRA_FROM extra.
        intent.putExtra("EXTRA_FROM", from);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity for the transition, so a non-Activity context passes the
     * checks and then throws ClassCastException.
     */
    public static void openCamera(Context context) {
        if (!PermissionUtil.hasCameraPermission(context) || !ContextUtil.isAvailable(context)) {
            return;
        }
        Intent gotoCamera = new Intent(context, MakeupCameraActivity.class);
        // CLEAR_TOP brings an existing camera activity forward and closes those above it instead
        // of stacking a new one.
        gotoCamera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(gotoCamera);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Same checks and flag as openCamera, but with fade transitions and storage permission; it
     * also requires an Activity context.
     */
    public static void openAlbum(Context context) {
        if (!PermissionUtil.hasStoragePermission(context) || !ContextUtil.isAvailable(context)) {
            return;
        }
        Intent gotoAlbum = new Intent(context, MakeupAlbumActivity.class);
        gotoAlbum.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(gotoAlbum);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
