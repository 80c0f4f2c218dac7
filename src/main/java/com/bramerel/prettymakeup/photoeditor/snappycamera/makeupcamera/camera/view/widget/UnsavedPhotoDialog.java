/*
 * Shows one confirmation dialog at a time about a photo that has not been saved, kept in a static
 * field. show ignores null or finishing activities and returns early while a dialog is already
 * visible. Both buttons dismiss the dialog and clear the field; the confirming button also posts a
 * DiscardPhotoEvent on the default EventBus. An app-wide lifecycle callback dismisses the dialog
 * when its owner activity is destroyed, then unregisters itself.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.DiscardPhotoEvent;

import org.greenrobot.eventbus.EventBus;

public class UnsavedPhotoDialog {
    /**
     * Shared by every call, so at most one dialog is tracked at a time.
     */
    private static Dialog dialog;

    public static void show(Activity context) {
        if (context == null || context.isFinishing()) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A dialog that is no longer showing is dropped so a fresh one can be built for the
        // current activity.
        if (dialog != null && !dialog.isShowing()) {
            dialog = null;
        }

        dialog = new Dialog(context, R.style.updateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.view_show_photo_not_save, null);
        dialog.setContentView(view);
        // Back and outside taps cannot close it, so only a button or destruction of the owner
        // activity ends it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        view.findViewById(R.id.dialog_no_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        view.findViewById(R.id.dialog_yes_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
                // Posted after the dialog is closed; subscribers handle the discard.
                EventBus.getDefault().post(new DiscardPhotoEvent());
            }
        });

        final Activity owner = context;
        // Captured so the callback dismisses only the dialog it was registered with, not a newer
        // one shown later.
        final Dialog shown = dialog;
        context.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The callback receives events for every activity in the app, so all activities
                // but the owner are ignored.
                if (activity != owner) {
                    return;
                }
                // Unregistering on the owner's destruction keeps the callback from lingering; it
                // stays registered until then even if a button has already closed the dialog.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (dialog == shown) {
                    shown.dismiss();
                    dialog = null;
                }
            }
        });

        dialog.show();
    }
}
