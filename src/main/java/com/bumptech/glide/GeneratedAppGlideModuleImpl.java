/*
 * Connects Glide's startup to FuelogicsGlideModule. Each configuration hook forwards to one
 * wrapped module instance. The request manager factory makes every manager Glide builds a
 * GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenmelin.utils.FuelogicsGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for FuelogicsGlideModule, written by hand since
 * the processor would also write GlideRequest again. Glide finds this class by name and makes
 * its request managers GlideRequests.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final FuelogicsGlideModule appGlideModule;

    /**
     * The context is not used; the wrapped module is built with no arguments, one per instance of
     * this class.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new FuelogicsGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // No manifest-declared module is excluded, so when the wrapped module enables manifest
        // parsing, every module it finds is kept.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A new factory on each call; the factory keeps no state, so every instance behaves the
        // same.
        return new GeneratedRequestManagerFactory();
    }
}
