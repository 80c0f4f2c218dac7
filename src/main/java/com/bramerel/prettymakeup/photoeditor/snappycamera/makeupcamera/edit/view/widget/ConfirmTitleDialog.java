/*
 * Shows a centered, full-width dialog with a title, an optional image and message, a cancel view
 * and a positive button, configured through the nested Builder. applyBuilder writes the texts,
 * image id, cancelability and a flag for whether listeners exist into the arguments Bundle, and
 * keeps the two listeners in fields. onCreate reads the Bundle, applies cancelability through
 * DialogFragment.setCancelable and closes a restored copy whose listeners were lost. onCreateView
 * fills the layout and hides the image and message when they are unset. A tap on either button
 * dismisses the dialog first and then calls that button's listener.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

import java.lang.reflect.Field;

public class ConfirmTitleDialog extends DialogFragment implements View.OnClickListener {
    
    private static final String IMG_TAG = "img_tag";
    private static final String TITLE_TAG = "title_tag";
    private static final String MESSAGE_TAG = "message_tag";
    private static final String POSITIVE_BTN_TAG = "postive_btn_tag";
    /**
     * Key for the cancel button's text. It is separate from CANCEL_ENABLE_TAG, which holds the
     * cancelable flag.
     */
    private static final String CANCEL_BTN_TAG = "cancel_btn_tag";
    /**
     * Written by applyBuilder and read back in initData.
     */
    private static final String CANCEL_ENABLE_TAG = "cancel_enable_tag";
    private static final String LISTENERS_TAG = "listeners_tag";
    /**
     * Tag used by both the static showIn and Builder.showIn when adding the dialog.
     */
    private static final String TAG = "VipLauncherDialog";

    private int imageRes;
    private String titleText;
    private String messageText;
    private String positiveText;
    private String cancelText;

    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private Button positiveButton;
    private ImageView imageView;

    private PositiveListener positiveListener;
    private CancelListener cancelListener;

    public interface PositiveListener{
        void onPositiveClick(View v);
    }

    public interface CancelListener{
        void onCancelClick(View v);
    }

    /**
     * Fills the fields from the Bundle. With no arguments, as when the dialog comes from the
     * static showIn, nothing is read and the fragment keeps its default cancelable state.
     */
    private void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            titleText = getArguments().getString(TITLE_TAG);
            messageText = getArguments().getString(MESSAGE_TAG);
            imageRes = getArguments().getInt(IMG_TAG);
            positiveText = getArguments().getString(POSITIVE_BTN_TAG);
            cancelText = getArguments().getString(CANCEL_BTN_TAG);
            // Unlike the other confirm dialogs, cancelability is set once here on the fragment
            // instead of on the Dialog in onStart. The default of true keeps the dialog cancelable
            // when the key is missing.
            setCancelable(getArguments().getBoolean(CANCEL_ENABLE_TAG, true));
        }
    }

    void applyBuilder(Builder builder){
        Bundle bundle = new Bundle();
        bundle.putInt(IMG_TAG,builder.imageRes);
        bundle.putString(TITLE_TAG,builder.title);
        bundle.putString(MESSAGE_TAG,builder.message);
        bundle.putString(POSITIVE_BTN_TAG,builder.positiveText);
        bundle.putString(CANCEL_BTN_TAG,builder.cancelText);
        bundle.putBoolean(CANCEL_ENABLE_TAG,builder.cancelable);
        // True when either listener was set, so that onCreate closes a restored copy that has lost
        // them.
        bundle.putBoolean(LISTENERS_TAG,builder.positiveListener != null || builder.cancelListener != null);
        setArguments(bundle);
        positiveListener = builder.positiveListener;
        cancelListener = builder.cancelListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal is requested before the listener runs, which is the reverse of ConfirmDialog's
        // order; the listener still receives the tapped view.
        switch (v.getId()){
            case R.id.confirm_title_dialog_cancel_btn:
                dismissAllowingStateLoss();
                if (cancelListener != null) {
                    cancelListener.onCancelClick(v);
                }
                break;
            case R.id.confirm_title_dialog_postive_btn:
                dismissAllowingStateLoss();
                if (positiveListener != null) {
                    positiveListener.onPositiveClick(v);
                }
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
        View view = inflater.inflate(R.layout.dialog_fragment_confirm_title_layout, container, false);
        titleView = view.findViewById(R.id.confirm_title_dialog_tv);
        cancelView = view.findViewById(R.id.confirm_title_dialog_cancel_btn);
        positiveButton = view.findViewById(R.id.confirm_title_dialog_postive_btn);
        imageView = view.findViewById(R.id.confirm_img_dialog_iv);
        messageView = view.findViewById(R.id.confirm_message_dialog_tv);

        // Both buttons are wired and shown regardless of their text. A null text from setText
        // gives an empty label, so a dialog built with no texts still shows two blank buttons.
        positiveButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // 0 is both the Builder's default and the value read when no image was set, and it hides
        // the image. Any nonzero id makes the image visible and shows that drawable.
        if (imageRes == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageRes);
        }
        // A null or empty message is hidden with GONE, so it takes no space in the layout.
        if (TextUtils.isEmpty(messageText)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageText);
        }

        titleView.setText(titleText);
        cancelView.setText(cancelText);
        positiveButton.setText(positiveText);
        titleView.setText(titleText);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only sets the window size and background. Cancelability was already applied in onCreate,
        // so it is not reapplied here.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Shows a dialog with no arguments: no title or button text, no image, no message and no
     * listeners. It uses the same reflective show flags and the same
     * beginTransaction()/add/commitAllowingStateLoss() transaction as the instance show methods.
     */
    public static void showIn(FragmentManager manager) {
        ConfirmTitleDialog dialog = new ConfirmTitleDialog();
        // Set the superclass show-state flags directly, then add the dialog through its own transaction
        try {
            // dialog is always a ConfirmTitleDialog created just above, so getSuperclass()
            // resolves to DialogFragment for this lookup.
            Field dismissed = dialog.getClass().getSuperclass().getDeclaredField("mDismissed");
            Field shown = dialog.getClass().getSuperclass().getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(dialog, false);
            shown.setBoolean(dialog, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction mTransaction = manager.beginTransaction();
        mTransaction.add(dialog, TAG);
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
        String cancelText;
        /**
         * Defaults to true, which initData passes to setCancelable unless setCancelable(false) was
         * called on the Builder.
         */
        boolean cancelable=true;
        PositiveListener positiveListener;
        CancelListener cancelListener;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the string resource immediately through context, so the Bundle holds plain
         * text.
         */
        public Builder setCancelText(int resID){
            this.cancelText = this.context.getResources().getString(resID);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resID){
            this.message = this.context.getResources().getString(resID);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int resID){
            this.title = this.context.getResources().getString(resID);
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setImage(int res){
            this.imageRes = res;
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

        public Builder setPositiveListener(PositiveListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Adds the dialog under TAG and returns nothing, so the caller keeps no reference to it.
         */
        public void showIn(FragmentManager fragmentManager) {
            ConfirmTitleDialog dialog = new ConfirmTitleDialog();
            dialog.applyBuilder(this);
            dialog.show(fragmentManager, TAG);
        }
    }

}
