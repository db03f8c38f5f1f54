package com.fenmelin.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type of GlideRequests: setRequestOptions there turns every default into one of
 * these. It adds no options of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
