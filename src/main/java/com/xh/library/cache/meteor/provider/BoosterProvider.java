/*
 * Maps a Context, Activity or Fragment to the Booster that should serve it; Glide and ImageLoader
 * implementations exist.
 */
package com.xh.library.cache.meteor.provider;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.xh.library.cache.meteor.Booster;

public abstract interface BoosterProvider
{
    public abstract Booster boosterFor(Context context);

    public abstract Booster boosterFor(Activity activity);

    public abstract Booster boosterFor(Fragment fragment);
}
