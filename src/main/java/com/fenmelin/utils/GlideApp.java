/*
 * Static entry point for Glide request managers, typed as GlideRequests.
 */
package com.fenmelin.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point that hands out GlideRequests. Glide builds its request managers through
 * com.bumptech.glide.GeneratedAppGlideModuleImpl, so the cast holds.
 */
public final class GlideApp {

    /**
     * Private, so the class is used only through its static method.
     */
    private GlideApp() {
    }

    /**
     * The requests follow the lifecycle of the given activity, or of the app for other contexts.
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
