/*
 * Shows a centered, full-width notice with a body text and a single got-it button that dismisses
 * it, configured through the nested Builder. Builder.setBody resolves a string resource,
 * applyBuilder stores it in the arguments Bundle, onCreate reads it back and onCreateView displays
 * it. No listeners are kept, so a copy restored after the host is recreated simply shows the same
 * body again.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

public class HighFivesDialog extends DialogFragment implements View.OnClickListener {
    private static final String BODY_TAG = "body_tag";
    private static final String TAG = "HighFivesDialog";

    /**
     * Null when the builder never called setBody, in which case the body shows empty text.
     */
    private String bodyText;

    private TextView bodyView;
    private TextView gotItButton;

    private void initViews(View view) {
        bodyView = view.findViewById(R.id.high_fives_dialog_body);
        bodyView.setText(bodyText);
        gotItButton = view.findViewById(R.id.high_fives_dialog_got_it_btn);
        gotItButton.setOnClickListener(this);
    }

    void applyBuilder(Builder builder){
        Bundle bundle = new Bundle();
        bundle.putString(BODY_TAG, builder.bodyText);
        setArguments(bundle);
    }

    @Override
    public void onClick(View v) {
        // Every registered click dismisses the dialog, and the got-it button is the only view
        // registered. dismissAllowingStateLoss does not throw when the tap arrives after the host
        // has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bodyText = getArguments().getString(BODY_TAG);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before DialogFragment sets the returned view as
        // the dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fragment_high_fives_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The dialog fills the screen width and is centered. The transparent background removes
        // the window frame, so only the layout's own background shows.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Reflectively sets DialogFragment's mDismissed to false and mShownByMe to true. Failures are
     * only printed, and the transaction from manager.beginTransaction() still adds the dialog under
     * tag and is committed allowing state loss.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Set the superclass show-state flags directly, then add the dialog through its own transaction
        try {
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
        mTransaction.commitAllowingStateLoss();
    }

    public static Builder builder(Context context){
        return new Builder(context);
    }

    public static class Builder{
        private Context context;
        String bodyText;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Only a resource id is accepted, and the text is resolved immediately through context so
         * that the Bundle holds plain text.
         */
        public Builder setBody(int resID){
            this.bodyText = this.context.getResources().getString(resID);
            return this;
        }

        /**
         * Adds the dialog under TAG and returns nothing, so the caller keeps no reference to it.
         */
        public void showIn(FragmentManager fragmentManager) {
            HighFivesDialog dialog = new HighFivesDialog();
            dialog.applyBuilder(this);
            dialog.show(fragmentManager, TAG);
        }
    }
}
