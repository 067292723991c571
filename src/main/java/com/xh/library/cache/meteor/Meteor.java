/*
 * Process-wide entry point that picks an image-loading backend and hands out a Booster for a
 * Context, Activity or Fragment. configure installs either the Glide or the ImageLoader provider
 * and records the placeholder. Each static with(...) call goes through getInstance() and
 * getProvider() to the provider's matching boosterFor overload. If configure was never called, the
 * first lookup creates an ImageLoader provider with placeholder -1.
 */
package com.xh.library.cache.meteor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.xh.library.cache.meteor.provider.BoosterProvider;
import com.xh.library.cache.meteor.provider.GlideBoosterProvider;
import com.xh.library.cache.meteor.provider.ImageLoaderBoosterProvider;

public class Meteor {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so a thread that sees it
     * non-null also sees it fully built.
     */
    private volatile static Meteor meteor;

    private volatile BoosterProvider provider;

    private int placeholder = -1;

    public static Meteor getInstance() {
        if (meteor == null){
            synchronized (Meteor.class) {
                if (meteor == null){
                    meteor = new Meteor();
                }
            }
        }
        return meteor;
    }

    /**
     * 配置 meteor 并指定使用哪种框架进行图片的加载
     * 默认是使用的 imageLoader
     * @param useGlide 如果使用 glide 进行设置， 反之使用 imageloader
     * @param placeholder 资源图片
     */
    public void configure(boolean useGlide, int placeholder) {
        if (useGlide){
            // Replacing the provider affects later lookups only; boosters already handed out keep
            // working under the previous provider.
            provider = new GlideBoosterProvider(placeholder);
        } else {
            provider = new ImageLoaderBoosterProvider(placeholder);
        }
        this.placeholder = placeholder;
    }

    /**
     * 根据 context 获取 booster
     */
    public static Booster with(Context context) {
        return getInstance().getProvider().boosterFor(context);
    }

    public static Booster withContext(Context context) {
        return with(context);
    }

    /**
     * 绑定在activity 的生命周期上
     */
    public static Booster with(Activity activity) {
        return getInstance().getProvider().boosterFor(activity);
    }

    /**
     * 绑定在 fragment 的生命周期上
     */
    public static Booster with(Fragment fragment) {
        return getInstance().getProvider().boosterFor(fragment);
    }

    /**
     * 获取 boosterProvider
     */
    private BoosterProvider getProvider(){
        if (provider == null) {
            synchronized (this){
                if (provider == null) {
                    // Default when configure was not called first; uses whatever placeholder is
                    // stored, which is -1 initially.
                    provider = new ImageLoaderBoosterProvider(placeholder);
                }
            }
        }
        return provider;
    }
}
