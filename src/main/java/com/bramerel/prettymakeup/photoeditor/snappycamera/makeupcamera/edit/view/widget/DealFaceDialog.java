/*
 * A plain Dialog rather than a fragment, with an info text and a cancel view, styled updateDialog
 * unless a theme is passed. Both constructors set the layout right away, so setInfo and
 * setCancelClickListener can be called at any time after construction.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class DealFaceDialog extends Dialog {
    private View.OnClickListener cancelListener;
    private TextView cancelView;

    public DealFaceDialog(@NonNull Context context) {
        super(context,R.style.updateDialog);
        initViews();
    }

    /**
     * With no listener set, tapping cancel neither dismisses the dialog nor calls anything. With a
     * listener set, the dialog is dismissed first and then the listener runs.
     */
    private void initViews(){
        setContentView(R.layout.dialog_deal_face_layout);
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    dismiss();
                    cancelListener.onClick(v);
                }
            }
        });
    }

    public DealFaceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initViews();
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * A null or empty value leaves the layout's existing info text unchanged.
     */
    public void setInfo(CharSequence info) {
        if (!TextUtils.isEmpty(info)) {
            TextView tv = findViewById(R.id.tv_info);
            tv.setText(info);
        }
    }

}
