/*
 * Builds two modal dialogs that share one inflated layout and the updateDialog style, filling its
 * head image, info text and two buttons differently. The update dialog sends the OK tap to the
 * store page through AppTools and dismisses only on the cancel tap. The no-face dialog runs a
 * caller-supplied Runnable for each button and then dismisses. Both methods return null for a null
 * context and otherwise return the dialog without showing it, so callers must call show()
 * themselves.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;

public class MakeupDialogs {
    /**
     * Returns null when the context is null, so callers must check before showing.
     */
    public static Dialog createUpdateDialog(Context context) {
        if (context == null) {
            return null;
        }
        final Dialog updateDialog = new Dialog(context, R.style.updateDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_down_new_version_vdialog, null);
        updateDialog.setContentView(contentView);
        // Neither a back press nor an outside tap closes the dialog, so closing depends on the
        // button handlers below.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);

        ImageView ivHead = updateDialog.findViewById(R.id.iv_head);
        ivHead.setImageResource(R.drawable.ic_down_makeup_dialog);
        TextView tvInfo = updateDialog.findViewById(R.id.tv_info);
        tvInfo.setText(R.string.makeup_update_dialog_info);
        TextView tvOk = updateDialog.findViewById(R.id.tv_ok);
        tvOk.setText(R.string.makeup_update_dialog_update_now);
        // OK opens the store page but leaves the dialog open; only the later button dismisses it.
        updateDialog.findViewById(R.id.tv_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppTools.openStorePage(v.getContext());
                    }
                });
        TextView tvCancel = updateDialog.findViewById(R.id.tv_cancel);
        tvCancel.setText(R.string.makeup_update_dialog_later);
        updateDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        return updateDialog;
    }

    /**
     * handLocateHandle runs on the OK button and directEnterHandle on the cancel button; either
     * may be null, in which case that button only dismisses.
     */
    public static Dialog createNoFaceDialog(Context context, final Runnable handLocateHandle, final Runnable directEnterHandle) {
        if (context == null) {
            return null;
        }
        String textTips = context.getString(R.string.selfie_unface_tips);
        final Dialog noFaceDialog = new Dialog(context, R.style.updateDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_down_new_version_vdialog, null);
        noFaceDialog.setContentView(contentView);
        noFaceDialog.setCancelable(false);
        noFaceDialog.setCanceledOnTouchOutside(false);

        ImageView ivHead = noFaceDialog.findViewById(R.id.iv_head);
        ivHead.setImageResource(R.drawable.ic_no_face_makeup_dialog);
        TextView tvInfo = noFaceDialog.findViewById(R.id.tv_info);
        tvInfo.setText(textTips);
        TextView tvOk = noFaceDialog.findViewById(R.id.tv_ok);
        tvOk.setText(R.string.selfie_hand_locate);
        // The callback runs first and the dialog is dismissed afterwards, whether or not a
        // callback was given.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handLocateHandle != null) {
                    handLocateHandle.run();
                }
                if (noFaceDialog != null) {
                    noFaceDialog.dismiss();
                }
            }
        });
        TextView tvCancel = noFaceDialog.findViewById(R.id.tv_cancel);
        tvCancel.setText(R.string.selfie_unface_direct_enter);
        // Same order as the OK button: directEnterHandle first, then dismiss.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (directEnterHandle != null) {
                    directEnterHandle.run();
                }
                if (noFaceDialog != null) {
                    noFaceDialog.dismiss();
                }
            }
        });
        return noFaceDialog;
    }
}
