/*
 * Glide's RequestManagerRetriever calls build whenever it needs a request manager for a lifecycle.
 * build returns a GlideRequests made from the same glide, lifecycle, tree node and context, so
 * managers Glide hands out through this factory are GlideRequests instances.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.lanvaria.library.imageloader.glide.GlideRequests;

/**
 * Request manager factory that makes Glide hand out GlideRequests instances for each
 * lifecycle, so requests go through that subclass.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @NonNull
    @Override
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                               @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        return new GlideRequests(glide, lifecycle, requestManagerTreeNode, context);
    }
}
