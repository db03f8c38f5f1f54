/*
 * Loads images into ImageViews through Glide, using one instance created when the class loads and
 * the application as the Glide context, so requests follow the application's lifecycle and not a
 * screen's. Each overload picks a source and some of a placeholder, an error image, a cache
 * signature and a crop. In the overloads with an isUrl flag, both branches load the same string,
 * because getUrl returns its input. The GIF overloads both call one private method that prefers
 * the URL and otherwise loads a resource id.
 */
package com.fenmelin.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.fenmelin.base.FuelogicsApplication;

/**
 * this uses Glide library to download images from internet
 * and can cache images as well
 */
public class ImageLoader {

    /**
     * Created when the class loads and never replaced; the class has no other field.
     */
    private static final ImageLoader ourInstance = new ImageLoader();

    public static ImageLoader getInstance() {
        return ourInstance;
    }

    private ImageLoader() {
    }

    //Load Image as bitmap
    public void load(String ref, int prereq, ImageView imageView, boolean isUrl) {
        // Decodes to a Bitmap, so a GIF shows only its first frame; with no error image set, Glide
        // keeps showing prereq after a failed load.
        if (isUrl) {
            String url = getUrl(ref);
            Glide.with(FuelogicsApplication.getInstance())
                    .asBitmap()
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(prereq))
                    .into(imageView);
        } else {
            Glide.with(FuelogicsApplication.getInstance())
                    .asBitmap()
                    .load(ref)
                    .apply(new RequestOptions()
                            .placeholder(prereq))
                    .into(imageView);
        }
    }

    //Load Image
    public void load(String ref, int prereq, ImageView imageView) {
        // The same prereq is both placeholder and error image, so the view shows it while loading
        // and after a failure.
        GlideApp.with(FuelogicsApplication.getInstance())
                .load(ref)
                .placeholder(prereq)
                .error(prereq)
                .into(imageView);
    }

    //Load Image
    public void load(String ref, int prereq, ImageView imageView, boolean isUrl, String key) {
        // The key argument is applied as the cache signature in this overload.
        if (isUrl) {
            String url = getUrl(ref);
            // ObjectKey(key) becomes part of the cache key: passing "v2" after "v1" for the same
            // ref forces a new load, while repeating "v1" reuses the cached copy.
            Glide.with(FuelogicsApplication.getInstance())
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(prereq)
                            .signature(new ObjectKey(key)))
                    .into(imageView);
        } else {
            Glide.with(FuelogicsApplication.getInstance())
                    .load(ref)
                    .apply(new RequestOptions()
                            .placeholder(prereq)
                            .signature(new ObjectKey(key)))
                    .into(imageView);
        }
    }

    //Load Image
    public void loadCircularImage(String ref, int prereq, ImageView imageView, boolean isUrl) {
        if (isUrl) {
            String url = getUrl(ref);
            // CircleCrop crops to the largest centered circle and leaves the corners transparent.
            Glide.with(FuelogicsApplication.getInstance())
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(prereq)
                            .transform(new CircleCrop()))
                    .into(imageView);
        } else {
            Glide.with(FuelogicsApplication.getInstance())
                    .load(ref)
                    .apply(new RequestOptions()
                            .placeholder(prereq)
                            .transform(new CircleCrop()))
                    .into(imageView);
        }
    }

    //Load Image

    public void loadRoundCornerImage(String ref, int pre_req, int radius, ImageView imageView, boolean isUrl) {
        if (isUrl) {
            String url = getUrl(ref);
            // radius is in pixels, and Glide's RoundedCorners requires it to be greater than zero.
            Glide.with(FuelogicsApplication.getInstance())
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(pre_req)
                            .error(pre_req)
                            .transform(new RoundedCorners(radius)))
                    .addListener(new RequestListener<Drawable>() {
                        // Returning false lets Glide show the error image as usual.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;

                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Clears the view's background once the image is ready; returning
                            // false still lets Glide set the image into the view.
                            imageView.setBackground(null);
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            // This branch has no listener, so the view's background is left as it is.
            Glide.with(FuelogicsApplication.getInstance())
                    .load(ref)
                    .apply(new RequestOptions()
                            .placeholder(pre_req)
                            .error(pre_req)
                            .transform(new RoundedCorners(radius)))
                    .into(imageView);
        }
    }

    /**
     * The caller's context is used only to resolve the error drawable through AppCompatResources,
     * which also handles vector drawables; the request itself runs on the application.
     */
    public void loadRoundCornerImage(final Context context, String ref, final int pre_req, int radius, ImageView imageView, boolean isUrl) {
        if (isUrl) {
            String url = getUrl(ref);
            Glide.with(FuelogicsApplication.getInstance())
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(pre_req)
                            .error(AppCompatResources.getDrawable(context,pre_req))
                            .transform(new RoundedCorners(radius)))
                    .into(imageView);
        } else {
            Glide.with(FuelogicsApplication.getInstance())
                    .load(ref)
                    .apply(new RequestOptions()
                            .placeholder(pre_req)
                            .error(AppCompatResources.getDrawable(context,pre_req))
                            .transform(new RoundedCorners(radius)))
                    .into(imageView);
        }
    }

    //Load Image
    public void load(int ref, int pre_req, ImageView imageView) {
        // DiskCacheStrategy.NONE writes nothing to disk, so the resource is decoded again whenever
        // it is no longer in memory.
        Glide.with(FuelogicsApplication.getInstance())
                .load(ref)
                .apply(new RequestOptions()
                        .placeholder(pre_req)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    //Load Image
    public void loadCircularImage(int ref, int pre_req, ImageView imageView) {
        Glide.with(FuelogicsApplication.getInstance())
                .load(ref)
                .apply(new RequestOptions()
                        .placeholder(pre_req)
                        .transform(new CircleCrop()))
                .into(imageView);
    }

    //Load Image
    public void loadRoundCornerImage(int ref, int pre_req, int radius, ImageView imageView) {
        Glide.with(FuelogicsApplication.getInstance())
                .load(ref)
                .apply(new RequestOptions()
                        .placeholder(pre_req)
                        .transform(new RoundedCorners(radius)))
                .into(imageView);
    }

    //Load Image
    public void load(String ref, ImageView imageView, boolean isUrl) {
        if (isUrl) {
            String url = getUrl(ref);
            Glide.with(FuelogicsApplication.getInstance())
                    .load(url)
                    .into(imageView);
        } else {
            Glide.with(FuelogicsApplication.getInstance())
                    .load(ref)
                    .into(imageView);
        }
    }


    //Load Image
    public void load(String ref, ImageView imageView, boolean isUrl, String key) {
        if (isUrl) {
            String url = getUrl(ref);
            // The signature works as in the keyed overload above, without a placeholder.
            Glide.with(FuelogicsApplication.getInstance())
                    .load(url)
                    .apply(new RequestOptions().signature(new ObjectKey(key)))
                    .into(imageView);
        } else {
            Glide.with(FuelogicsApplication.getInstance())
                    .load(ref)
                    .apply(new RequestOptions().signature(new ObjectKey(key)))
                    .into(imageView);
        }
    }

    //Load Image
    public void loadCircularImage(String ref, ImageView imageView, boolean isUrl) {
        if (isUrl) {
            String url = getUrl(ref);
            Glide.with(FuelogicsApplication.getInstance())
                    .load(url)
                    .apply(new RequestOptions().
                            transform(new CircleCrop()))
                    .into(imageView);
        } else {
            Glide.with(FuelogicsApplication.getInstance())
                    .load(ref)
                    .apply(new RequestOptions().
                            transform(new CircleCrop()))
                    .into(imageView);
        }
    }

    //Load Image
    public void loadRoundCornerImage(String ref, int radius, ImageView imageView, boolean isUrl) {
        if (isUrl) {
            String url = getUrl(ref);
            // Rounded corners with no placeholder; the same radius rule applies as above.
            Glide.with(FuelogicsApplication.getInstance())
                    .load(url)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(radius)))
                    .into(imageView);
        } else {
            Glide.with(FuelogicsApplication.getInstance())
                    .load(ref)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(radius)))
                    .into(imageView);
        }
    }

    //Load Image
    public void loadGIF(int resId, int errorResId, ImageView imageView) {
        // Passes an empty URL so that the private overload loads resId.
        loadGIF(resId, "", errorResId, imageView);
    }

    //Load Image
    public void loadGIF(String url, int errorResId, ImageView imageView) {
        // Passes errorResId as the resource id too, so an empty or null URL loads the error
        // resource as the image itself.
        loadGIF(errorResId, url, errorResId, imageView);
    }

    //Load Image from url if given, otherwise from resource
    private void loadGIF(int resId, String url, int errorResId, ImageView imageView) {
        RequestManager requestManager = Glide.with(FuelogicsApplication.getInstance());
        requestManager.asGif();
        RequestBuilder<Drawable> glideRequest;
        // TextUtils.isEmpty is true for both null and "", so either one sends the load to resId.
        if (!TextUtils.isEmpty(url)) {
            glideRequest = requestManager.load(url);
        } else {
            glideRequest = requestManager.load(resId);
        }
        // These calls change the builder that already holds the model, and they must come before
        // into, which starts the load with the options set up to that point.
        glideRequest.placeholder(errorResId);
        glideRequest.error(errorResId);
        glideRequest.into(imageView);
    }

    /**
     * Returns the given reference unchanged.
     *
     * @param response : image reference
     * @return : the same reference
     */
    private String getUrl(String response) {
        return response;
    }
}
