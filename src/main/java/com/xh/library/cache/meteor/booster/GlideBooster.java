/*
 * Loads images through a Glide RequestManager into any View, using the custom ViewTarget so that
 * an ImageView gets the image and any other view gets a background. A paused flag, cleared by
 * start and set by destroy, turns every load method into a no-op once the host is destroyed. URL
 * loads resolve the address first, then take either a GIF path that decodes to GifDrawable or a
 * plain drawable path. Resource loads always use the drawable path.
 */
package com.xh.library.cache.meteor.booster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.xh.library.cache.meteor.Booster;
import com.xh.library.cache.meteor.target.ViewTarget;
import com.xh.library.cache.meteor.url.UrlUtils;

public class GlideBooster implements Booster {

    /**
     * Starts false, so a booster loads before any start call; destroy sets it and only start
     * clears it again.
     */
    private boolean paused;

    /**
     * Default placeholder for loadUrl and loadResource; values at or below zero mean no
     * placeholder, e.g. the -1 from an unconfigured Meteor.
     */
    private int placeholder = -1;

    private RequestManager requestManager;

    public GlideBooster(RequestManager requestManager, int placeholder){
        this.requestManager = requestManager;
        this.placeholder = placeholder;
    }

    @Override
    public void loadUrl(String url, View view)
    {
        loadUrlWithPlaceholder(url, view, placeholder);
    }

    @Override
    public void loadUrlWithPlaceholder(String url, View view, int placeholderId)
    {
        // An empty or null URL, a null view or a destroyed booster drops the request silently
        // without touching the view.
        if ((!paused) && (!TextUtils.isEmpty(url)) && (view != null))
        {
            // GIF detection runs on the resolved address, not on the raw argument.
            String resolvedUrl = UrlUtils.prependHttp(url);
            if (UrlUtils.isGifUrl(resolvedUrl)){
                RequestBuilder builder = requestManager.asGif();
                RequestOptions loadOption = RequestOptions.decodeTypeOf(GifDrawable.class);
                if (placeholderId > 0) {
                    builder.apply(RequestOptions.placeholderOf(placeholderId));
                }
                builder.apply(loadOption);
                builder.load(resolvedUrl).into(new ViewTarget(view));
            } else {
                RequestBuilder<Drawable> builder = requestManager.asDrawable();
                if (placeholderId > 0) {
                    builder.apply(RequestOptions.placeholderOf(placeholderId));
                }
                builder.load(resolvedUrl).into(new ViewTarget(view));
            }

        }
    }

    @Override
    public void loadResource(int resId, View imageView) {
        loadResourceWithPlaceholder(resId, imageView, placeholder);
    }

    public void loadResourceWithPlaceholder(int resId, View view, int placeholder)
    {
        if ((!paused) && (resId > 0) && (view != null))
        {
            RequestBuilder<Drawable> builder = requestManager.asDrawable();
            if (placeholder > 0) {
                builder.apply(RequestOptions.placeholderOf(placeholder));
            }
            // Boxed to Integer so that Glide treats the value as a resource id model.
            builder.load(Integer.valueOf(resId)).into(new ViewTarget(view));
        }
    }

    @Override
    public void start() {
        paused = false;
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        paused = true;
    }
}
