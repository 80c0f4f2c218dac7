/*
 * Shows a centered, full-width dialog with an image, a title, a message and one confirm button,
 * configured through the nested Builder. Builder.showIn passes its settings to applyBuilder, which
 * puts the image resource, texts and flags in the arguments Bundle and keeps the click listener in
 * a field. onCreate reads the Bundle back and closes a restored copy whose listener was lost.
 * onCreateView fills the layout, onStart applies cancelability and the window size, and a tap on
 * the confirm button calls the listener and then dismisses the dialog.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

import java.lang.reflect.Field;

public class ConfirmImgDialog extends DialogFragment implements View.OnClickListener {
    private static final String TITLE_TAG = "title_tag";
    private static final String MESSAGE_TAG = "message_tag";
    private static final String IMG_TAG = "img_tag";
    private static final String POSITIVE_BTN_TAG = "postive_btn_tag";
    /**
     * Tag under which Builder.showIn adds the dialog. It is the same string as ConfirmDialog.TAG,
     * so a lookup by that tag can return either dialog.
     */
    private static final String TAG = "ConfirmDialog";
    private static final String CANCEL_ENABLE_TAG = "cancel_enable_tag";
    private static final String LISTENERS_TAG = "listeners_tag";

    /**
     * Drawable resource id; it is 0 when the builder never called setImage.
     */
    private int imageRes;
    private String titleText;
    private String messageText;
    private String okText;
    private boolean cancelable;

    private TextView titleView;
    private TextView messageView;
    private TextView okView;
    private ImageView imageView;

    /**
     * Held only in this field and not in the Bundle, so it exists only on the instance that
     * applyBuilder configured.
     */
    private ClickListener clickListener;

    public interface ClickListener {
        void onConfirmClick(View v);
    }

    /**
     * Reads back what applyBuilder stored. With no arguments the fields keep their defaults of
     * null, 0 and false, which leaves cancelable false.
     */
    private void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            imageRes = getArguments().getInt(IMG_TAG);
            titleText = getArguments().getString(TITLE_TAG);
            messageText = getArguments().getString(MESSAGE_TAG);
            okText = getArguments().getString(POSITIVE_BTN_TAG);
            cancelable = getArguments().getBoolean(CANCEL_ENABLE_TAG);
        }
    }

    /**
     * The image is set unconditionally, and an imageRes of 0 shows nothing. The confirm button is
     * hidden when its text is null or empty; the dialog can then be closed only by the back key or
     * an outside touch, and only if cancelable is true.
     */
    private void initViews(View view) {
        imageView = view.findViewById(R.id.dialog_img_confirm_iv);
        imageView.setImageResource(imageRes);
        titleView = view.findViewById(R.id.dialog_img_confirm_title_tv);
        titleView.setText(titleText);
        messageView = view.findViewById(R.id.dialog_img_confirm_message_tv);
        messageView.setText(messageText);
        okView = view.findViewById(R.id.dialog_img_confirm_ok_tv);
        if (TextUtils.isEmpty(okText)) {
            okView.setVisibility(View.GONE);
        } else {
            okView.setText(okText);
        }
        okView.setOnClickListener(this);
    }

    void applyBuilder(Builder builder){
        Bundle bundle = new Bundle();
        bundle.putInt(IMG_TAG,builder.imageRes);
        bundle.putString(TITLE_TAG,builder.title);
        bundle.putString(MESSAGE_TAG,builder.message);
        bundle.putString(POSITIVE_BTN_TAG,builder.positiveText);
        bundle.putBoolean(CANCEL_ENABLE_TAG,builder.cancelable);
        // Records whether a listener was set, so that onCreate can close a restored copy that has
        // lost it.
        bundle.putBoolean(LISTENERS_TAG,builder.clickListener != null);
        setArguments(bundle);
        clickListener = builder.clickListener;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered, so any other id falls through with no effect. The
        // listener runs before dismissal is requested.
        switch (v.getId()){
            case R.id.dialog_img_confirm_ok_tv:
                if (clickListener != null) {
                    clickListener.onConfirmClick(v);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        // Restored after the host was recreated, the dialog has lost the caller's listeners, so
        // its buttons would run none of the caller's actions: it is closed instead.
        if (savedInstanceState != null && getArguments() != null && getArguments().getBoolean(LISTENERS_TAG)) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before DialogFragment sets the returned view as
        // the dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fragment_confirm_img_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on every start. When the flag is false, the back key and outside touches do
        // not close the dialog.
        getDialog().setCancelable(cancelable);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set the superclass show-state flags directly, then add the dialog through its own transaction
        try {
            // getSuperclass() is DialogFragment only while the runtime class is exactly
            // ConfirmImgDialog. Otherwise the lookup fails, the exception is only printed, and the
            // add still runs.
            Field dismissed = this.getClass().getSuperclass().getDeclaredField("mDismissed");
            Field shown = this.getClass().getSuperclass().getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction mTransaction = manager.beginTransaction();
        mTransaction.add(this, tag);
        // commitAllowingStateLoss does not throw after the host has saved its state, but an add
        // committed then can be lost if the host is recreated.
        mTransaction.commitAllowingStateLoss();
    }

    public static Builder builder(Context context){
        return new Builder(context);
    }

    public static class Builder{
        private Context context;
        int imageRes;
        String title;
        String message;
        String positiveText;
        /**
         * Defaults to true, so the dialog is cancelable unless setCancelable(false) is called.
         */
        boolean cancelable=true;
        ClickListener clickListener;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Takes a drawable resource id that is passed straight to setImageResource; unlike the
         * string setters, nothing is resolved here.
         */
        public Builder setImage(int res){
            this.imageRes = res;
            return this;
        }

        public Builder setMessage(int resID){
            this.message = this.context.getResources().getString(resID);
            return this;
        }

        public Builder setTitle(int resID){
            this.title = this.context.getResources().getString(resID);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setPositiveText(int resID){
            this.positiveText = this.context.getResources().getString(resID);
            return this;
        }

        public Builder setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Returns nothing, so the caller keeps no reference to the shown dialog; it is added under
         * TAG.
         */
        public void showIn(FragmentManager fragmentManager) {
            ConfirmImgDialog dialog = new ConfirmImgDialog();
            dialog.applyBuilder(this);
            dialog.show(fragmentManager, TAG);
        }
    }

}
