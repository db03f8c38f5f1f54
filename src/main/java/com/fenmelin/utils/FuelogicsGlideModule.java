/*
 * Registers with Glide, when it initialises, a loader that turns Firebase Storage references into
 * image streams, so a StorageReference can be loaded like any other model.
 */
package com.fenmelin.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * The app's Glide module, run through com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
@GlideModule
public final class FuelogicsGlideModule extends AppGlideModule {

    /**
     * append places this loader after the loaders already registered, leaving Glide's own model
     * types as they were.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Lets a StorageReference be loaded, as the profile picture is.
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }
}
