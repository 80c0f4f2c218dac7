/*
 * Builds and shows a dialog from the static app list that GetDataAppConfig holds, either as a
 * message that there are no apps or as one row per app, and passes a picked row's package to
 * StoreLink.
 */
package com.welteno.camera.other;

import android.app.Activity;
import android.app.AlertDialog;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the other apps of the app config (GetDataAppConfig); picking one opens its store page.
 */
public class MoreApps {
    /**
     * With finishOnClose the activity ends when the list is closed.
     */
    public static AlertDialog showMoreApp(final Activity activity, final boolean finishOnClose) {
        // The list is copied so that rows and click positions keep matching even if the shared
        // list changes while the dialog is open; null counts as empty.
        final List<AppMoreInfo> apps = GetDataAppConfig.appMoreInfoArray == null
                ? new ArrayList<AppMoreInfo>() : new ArrayList<>(GetDataAppConfig.appMoreInfoArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.libs_more_apps_title)
                .setNegativeButton(R.string.libs_close, null)
                .setOnDismissListener(dialog -> {
                    // Runs on every dismissal, including after a row is picked, because picking an
                    // item also dismisses the dialog.
                    if (finishOnClose) {
                        activity.finish();
                    }
                });
        if (apps.isEmpty()) {
            builder.setMessage(R.string.libs_more_apps_empty);
        } else {
            String[] names = new String[apps.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = apps.get(i).getApp_name() + " - " + apps.get(i).getShort_des();
            }
            builder.setItems(names, (dialog, which) -> StoreLink.open(activity, apps.get(which).getPkg_name()));
        }
        return builder.show();
    }
}
