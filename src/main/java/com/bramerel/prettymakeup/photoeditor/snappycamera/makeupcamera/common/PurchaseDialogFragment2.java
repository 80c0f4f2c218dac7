/*
 * Fills its view with one drawable resource chosen by the creator through newInstance, cropped to
 * cover the image view.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Shows a single image given by resource id.
 */
public class PurchaseDialogFragment2 extends Fragment {

    /**
     * The title is stored, but only the resource id is read when the view is built.
     */
    public static PurchaseDialogFragment2 newInstance(int iResId, String szTitle) {
        Bundle argument = new Bundle();
        argument.putInt("purchase_dialog_top_res_id", iResId);
        argument.putString("purchase_dialog_top_title", szTitle);
        PurchaseDialogFragment2 fragment = new PurchaseDialogFragment2();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must come from newInstance. A missing id reads as 0, and getDrawable throws
        // Resources.NotFoundException for an id that has no resource.
        int resId = getArguments().getInt("purchase_dialog_top_res_id", 0);

        View view = inflater.inflate(R.layout.fragment_imageview, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_filter);

        Drawable drawable = getResources().getDrawable(resId);
        imageView.setImageDrawable(drawable);
        // CENTER_CROP scales the image to cover the view and trims whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return view;
    }
}
