/*
 * Supplies Glide's RequestManagerRetriever with request managers of the app's GlideRequests
 * subclass, built from the same four arguments a plain RequestManager takes.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.fenmelin.utils.GlideRequests;

/**
 * Makes every request manager a GlideRequests, so GlideApp.with can cast.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {

    @NonNull
    @Override
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // The arguments are passed on unchanged and a new instance is made on every call.
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
