package com.xh.library.cache.meteor.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.b.c;
import com.bumptech.glide.request.b.d;

public class ViewTarget extends com.bumptech.glide.request.target.ViewTarget<View, Drawable> implements d
{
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
    public void b(Drawable drawable)
    {
        super.b(drawable);
        showDrawable(null);
        setDrawable(drawable);
    }

    @Override
    public void c(Drawable drawable)
    {
        super.c(drawable);
        showDrawable(null);
        setDrawable(drawable);
    }

    @Override
    public void a(Drawable drawable)
    {
        super.a(drawable);
        showDrawable(null);
        setDrawable(drawable);
    }

    @Override
    public void a(Drawable drawable, c<? super Drawable> transition)
    {
        if ((transition == null) || (!transition.a(drawable, this)))
            showDrawable(drawable);
        else
            startAnimation(drawable);
    }

    @Override
    public void d()
    {
        if (animation != null)
            animation.start();
    }

    @Override
    public void e()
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
