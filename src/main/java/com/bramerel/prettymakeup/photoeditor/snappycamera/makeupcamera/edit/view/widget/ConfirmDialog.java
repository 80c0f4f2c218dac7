/*
 * Shows a centered, full-width confirmation dialog with a title, a message and up to two text
 * buttons, configured through the nested Builder. Builder.showIn creates the fragment and calls
 * applyBuilder, which puts the texts and flags in the arguments Bundle and keeps the listeners in
 * fields; show then adds the fragment with a transaction that tolerates state loss. onCreate reads
 * the Bundle back through initData, onCreateView inflates and fills the layout in initViews, and
 * onStart sizes the window and applies cancelability. A button tap runs that button's listener, if
 * any, and then dismisses the dialog; dismissals reach onDismiss, which notifies the dismiss
 * listener.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

import java.lang.reflect.Field;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle keys that applyBuilder writes and initData reads. If the key differs on the two
     * sides, the read returns the default, which is null for strings and false for booleans.
     */
    private static final String TITLE_TAG = "title_tag";
    private static final String MESSAGE_TAG = "message_tag";
    private static final String POSITIVE_BTN_TAG = "postive_btn_tag";
    private static final String NEGATIVE_BTN_TAG = "negative_btn_tag";
    private static final String NEGATIVE_BTN_DARK_COLOR = "negative_btn_dark_color";
    private static final String CANCEL_ENABLE_TAG = "CANCEL_ENABLE_TAG";
    /**
     * Stores only whether any listener was set, never the listener itself, so that onCreate can
     * tell after a restore that the callbacks are gone.
     */
    private static final String LISTENERS_TAG = "listeners_tag";

    /**
     * Public tag under which Builder.showIn adds the dialog, so callers can find it with
     * FragmentManager.findFragmentByTag.
     */
    public static final String TAG = "ConfirmDialog";

    private String titleText;
    private String messageText;
    private String positiveText;
    private String negativeText;
    private boolean negativeDark;
    /**
     * Read from the arguments. cancelable is false when there are no arguments, because getBoolean
     * defaults to false, even though the Builder itself defaults to true.
     */
    private boolean cancelable;

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * Listeners are held only in fields, not in the arguments Bundle, so they exist only on the
     * instance that applyBuilder configured; a copy restored after its host was recreated closes
     * itself in onCreate when the builder had set any.
     */
    private ConfirmDialog.PositiveListener positiveListener;
    private NegativeListener negativeListener;
    private DismissListener dismissListener;

    public interface PositiveListener {
        void onPositiveClick(View v);
    }

    public interface NegativeListener {
        void onNegativeClick(View v);
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Copies every Bundle value into fields before onCreateView reads them. savedInstanceState is
     * not used because the arguments Bundle is itself kept across recreation, so a restored dialog
     * shows the same texts.
     */
    private void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            titleText = getArguments().getString(TITLE_TAG);
            messageText = getArguments().getString(MESSAGE_TAG);
            positiveText = getArguments().getString(POSITIVE_BTN_TAG);
            negativeText = getArguments().getString(NEGATIVE_BTN_TAG);
            negativeDark = getArguments().getBoolean(NEGATIVE_BTN_DARK_COLOR);
            cancelable = getArguments().getBoolean(CANCEL_ENABLE_TAG);
        }
    }

    /**
     * Title and message are set even when null, which shows empty text. A button whose text is
     * null or empty is hidden with GONE; for example, a dialog built with only setPositiveText
     * shows a single button.
     */
    private void initViews(View view) {
        titleView = view.findViewById(R.id.dialog_confirm_title_tv);
        titleView.setText(titleText);
        messageView = view.findViewById(R.id.dialog_confirm_message_tv);
        messageView.setText(messageText);
        positiveButton = view.findViewById(R.id.dialog_positive_btn);
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveText);
        }
        negativeButton = view.findViewById(R.id.dialog_negative_btn);
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
        }
        // Only recolors the negative button, using the color_8a202020 resource; when darkNegative
        // is false the layout's own text color stays.
        if (negativeDark) {
            negativeButton.setTextColor(getResources().getColor(R.color.color_8a202020));
        }
        // Both buttons are wired even when hidden. A GONE view receives no taps, so onClick only
        // ever sees visible buttons.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * Called by Builder.showIn on a fresh instance before show. Texts and flags go into the Bundle
     * so they survive recreation; listeners go only into fields.
     */
    void applyBuilder(Builder builder){
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_TAG, builder.title);
        bundle.putString(MESSAGE_TAG, builder.message);
        bundle.putString(POSITIVE_BTN_TAG, builder.positiveText);
        bundle.putString(NEGATIVE_BTN_TAG, builder.negativeText);
        bundle.putBoolean(NEGATIVE_BTN_DARK_COLOR, builder.darkNegative);
        bundle.putBoolean(CANCEL_ENABLE_TAG, builder.cancelable);
        // True when at least one of the three listeners is set. For example, a builder with only
        // setDismissListener still marks the dialog to be closed on restore.
        bundle.putBoolean(LISTENERS_TAG, builder.positiveListener != null
                || builder.negativeListener != null || builder.dismissListener != null);
        setArguments(bundle);
        positiveListener = builder.positiveListener;
        negativeListener = builder.negativeListener;
        dismissListener = builder.dismissListener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs first and dismissal follows, so the dialog is still showing while the
        // callback executes. dismissAllowingStateLoss does not throw when the tap arrives after
        // the host has saved its state.
        switch (v.getId()){
            case R.id.dialog_negative_btn:
                if (negativeListener != null) {
                    negativeListener.onNegativeClick(v);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_positive_btn:
                if (positiveListener != null) {
                    positiveListener.onPositiveClick(v);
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
        // The no-title feature has to be requested before the dialog's content is set, and
        // DialogFragment sets the content only after onCreateView returns the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fragment_confirm_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every way the dialog closes: a button tap, the back key or an outside touch. It
        // only does anything on the instance that applyBuilder configured, because a restored copy
        // has a null dismissListener.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied from the stored flag on every start. When the flag is false, the back key and
        // outside touches no longer close the dialog.
        getDialog().setCancelable(cancelable);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The dialog fills the screen width and is centered. The transparent background removes
        // the platform window frame, so only the layout's own background shows.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set the superclass show-state flags directly, then add the dialog through its own transaction
        try {
            // getSuperclass() resolves to DialogFragment only when the runtime class is exactly
            // ConfirmDialog. A subclass would make the lookup throw NoSuchFieldException; the
            // exception is only printed and the transaction below still runs.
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
        // The transaction comes from manager.beginTransaction(). The dialog is added under tag and
        // committed allowing state loss.
        FragmentTransaction mTransaction = manager.beginTransaction();
        mTransaction.add(this, tag);
        // Unlike a plain commit, commitAllowingStateLoss does not throw once the host's state is
        // saved, but an add committed that late can be lost if the host is recreated.
        mTransaction.commitAllowingStateLoss();
    }

    public static Builder builder(Context context){
        return new Builder(context);
    }

    /**
     * Collects the dialog settings. The string-resource setters resolve the text immediately
     * through context, so only plain strings reach the Bundle. Overloads that set the same field
     * overwrite each other, and the last call wins.
     */
    public static class Builder{
        private Context context;
        String title;
        String message;
        String positiveText;
        String negativeText;
        boolean darkNegative;
        /**
         * Defaults to true, so the dialog closes on the back key or an outside touch unless
         * setCancelable(false) is called.
         */
        boolean cancelable=true;
        PositiveListener positiveListener;
        NegativeListener negativeListener;
        DismissListener dismissListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int resID){
            this.message = this.context.getResources().getString(resID);
            return this;
        }

        public Builder setNegativeText(int resID){
            this.negativeText =this.context.getResources().getString(resID);
            return this;
        }

        public Builder setPositiveText(int resID){
            this.positiveText =this.context.getResources().getString(resID);
            return this;
        }

        public Builder setTitle(int resID){
            this.title = this.context.getResources().getString(resID);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setDarkNegative(boolean darkNegative) {
            this.darkNegative = darkNegative;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveListener(PositiveListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeListener(NegativeListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setDismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Returns the shown dialog so the caller can keep a reference and dismiss it later; the
         * dialog is added under TAG.
         */
        public ConfirmDialog showIn(FragmentManager fragmentManager) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.applyBuilder(this);
            dialog.show(fragmentManager, TAG);
            return dialog;
        }
    }
}
