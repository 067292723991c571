/*
 * Glide target that can draw into any View: an ImageView receives the drawable as its image and
 * any other view receives it as its background. Placeholder, error and cleared drawables replace
 * the current one after the tracked animation is dropped. On success the drawable is shown
 * directly unless a transition accepts it. An Animatable result such as a GIF is started, then
 * stopped and restarted through Glide's onStop and onStart.
 */
package com.xh.library.cache.meteor.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

public class ViewTarget extends com.bumptech.glide.request.target.ViewTarget<View, Drawable> implements Transition.ViewAdapter
{
    /**
     * Holds the Animatable currently shown, or null; it is replaced whenever a new drawable is
     * shown, so onStart and onStop act on the right one.
     */
    private Animatable animation;

    public ViewTarget(View view) {
        super(view);
    }

    public void setDrawable(Drawable drawable)
    {
        if ((view instanceof ImageView))
            ((ImageView) view).setImageDrawable(drawable);
        else
            view.setBackground(drawable);
    }

    @Override
    public Drawable getCurrentDrawable()
    {
        return view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
    }

    @Override
    public void onLoadStarted(Drawable drawable)
    {
        super.onLoadStarted(drawable);
        // showDrawable(null) forgets the tracked animation and blanks the view before the new
        // drawable is set; the placeholder itself is never animated.
        showDrawable(null);
        setDrawable(drawable);
    }

    @Override
    public void onLoadFailed(Drawable drawable)
    {
        super.onLoadFailed(drawable);
        showDrawable(null);
        setDrawable(drawable);
    }

    @Override
    public void onLoadCleared(Drawable drawable)
    {
        super.onLoadCleared(drawable);
        showDrawable(null);
        setDrawable(drawable);
    }

    @Override
    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition)
    {
        // When the transition returns true it has already set the drawable through this
        // ViewAdapter, so only the animation is started here.
        if ((transition == null) || (!transition.transition(drawable, this)))
            showDrawable(drawable);
        else
            startAnimation(drawable);
    }

    @Override
    public void onStart()
    {
        if (animation != null)
            animation.start();
    }

    @Override
    public void onStop()
    {
        if (animation != null)
            animation.stop();
    }

    private void showDrawable(Drawable drawable)
    {
        startAnimation(drawable);
        setDrawable(drawable);
    }

    private void startAnimation(Drawable drawable)
    {
        if ((drawable instanceof Animatable))
        {
            animation = ((Animatable)drawable);
            animation.start();
        }
        else
        {
            animation = null;
        }
    }
}
