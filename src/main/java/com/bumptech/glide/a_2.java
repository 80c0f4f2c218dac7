package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.n.l;
import com.bumptech.glide.n.m;
import com.lanvaria.library.imageloader.glide.GlideRequestManager;

/**
 * Request manager factory that makes Glide hand out GlideRequestManager instances for each
 * lifecycle, so requests go through that subclass.
 */
final class a_2 implements l.b_2 {
    @NonNull
    @Override
    public i a(@NonNull c_2 glide, @NonNull com.bumptech.glide.n.h lifecycle,
                                               @NonNull m requestManagerTreeNode, @NonNull Context context) {
        return new GlideRequestManager(glide, lifecycle, requestManagerTreeNode, context);
    }
}
