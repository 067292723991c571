/*
 * Hands out Glide-backed boosters tied to the lifecycle of the requesting screen. On the main
 * thread a Context is unwrapped to its Activity. An Activity, or on API 17 and later a Fragment,
 * gets a headless BoosterFragment added to its fragment manager, and that fragment's GlideBooster
 * follows the screen's start, stop and destroy. Background-thread calls, application contexts and
 * RequestManagers equal to the application one share one application-wide booster, and null or
 * dead hosts get an ErrorBooster. Fragments whose add has been committed but not yet executed are
 * tracked in pendingFragments until a main-thread message clears them.
 */
package com.xh.library.cache.meteor.provider;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;
import com.xh.library.util.Logger;
import com.xh.library.cache.meteor.Booster;
import com.xh.library.cache.meteor.booster.BoosterFragment;
import com.xh.library.cache.meteor.booster.ErrorBooster;
import com.xh.library.cache.meteor.booster.GlideBooster;

import java.util.HashMap;
import java.util.Map;

public class GlideBoosterProvider implements android.os.Handler.Callback, BoosterProvider {

    /**
     * 暂存 booster 的 map
     */
    final Map<FragmentManager, BoosterFragment> pendingFragments = new HashMap<>();

    /**
     * 用于设置 glide
     */
    private RequestManager requestManager;

    /**
     * 如果不存在生命周期了就，使用 app 的生命周期
     */
    private Booster applicationBooster;

    /**
     * 使用去向无效的请求
     */
    private Booster errorBooster;

    /**
     * 占位图
     */
    private int placeholder = -1;

    /**
     * 处理 manager 发送过来的 message
     */
    private final Handler handler;

    public GlideBoosterProvider(int placeholder) {
        this.placeholder = placeholder;
        // Bound to the main looper so the cleanup message runs on the thread that executes
        // fragment transactions, after the transaction commitAllowingStateLoss has already queued.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public Booster boosterFor(Context context) {
        if (context == null) {
            return getErrorBooster();
        }
        // Activity is checked before ContextWrapper because an Activity is itself a
        // ContextWrapper; other wrappers are peeled one base context per call until an Activity or
        // a non-wrapper is reached.
        if ((Util.isOnMainThread()) && (!(context instanceof Application))) {
            if ((context instanceof Activity)) {
                return boosterFor((Activity) context);
            }
            if ((context instanceof ContextWrapper)) {
                return boosterFor(((ContextWrapper) context).getBaseContext());
            }
        }
        return applicationBoosterFor(context);
    }

    @Override
    public Booster boosterFor(Activity activity) {
        if (activity == null) {
            return getErrorBooster();
        }
        // isDestroyed exists only from API 17; older releases can only check isFinishing.
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity.isDestroyed()) {
                return getErrorBooster();
            }
        } else if (activity.isFinishing()) {
            return getErrorBooster();
        }
        // Only the main thread attaches a fragment; background callers fall back to the
        // application booster.
        if (Util.isOnBackgroundThread()) {
            return boosterFor(activity.getApplication());
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        return attachBooster(activity, fragmentManager, Glide.with(activity));
    }

    @Override
    public Booster boosterFor(Fragment fragment) {
        if (fragment == null) {
            return getErrorBooster();
        }
        if (Util.isOnBackgroundThread()) {
            return boosterFor(fragment.getActivity().getApplication());
        }
        // getChildFragmentManager needs API 17; older versions attach to the host activity, so the
        // booster follows the activity rather than the fragment.
        if (Build.VERSION.SDK_INT >= 17) {
            return attachBooster(fragment.getActivity(), fragment.getChildFragmentManager(), Glide.with(fragment));
        }
        return boosterFor(fragment.getActivity());
    }


    private Booster attachBooster(Context context, FragmentManager fragmentManager, RequestManager requestManager){
        initRequestManager(context);
        // When Glide.with returns null or the same RequestManager as the cached application one,
        // no fragment is attached and the shared application booster is returned.
        if ((requestManager == null) || (this.requestManager.equals(requestManager))) {
            return applicationBoosterFor(context);
        }
        // Lookup order is the fragment already in the manager under the tag, then one still
        // pending in the map, then a new one. The map covers the gap before a committed add
        // executes, when findFragmentByTag cannot see it yet, so repeated calls in that window
        // don't add duplicates.
        BoosterFragment fragment =  (BoosterFragment) fragmentManager.findFragmentByTag("meteor.manager.GlideManager");
        Booster booster = null;
        if (fragment == null){
            BoosterFragment pendingFragment = pendingFragments.get(fragmentManager);
            if (pendingFragment == null) {
                pendingFragment = new BoosterFragment();
                booster = new GlideBooster(requestManager, placeholder);
                pendingFragment.setBooster(booster);
                pendingFragments.put(fragmentManager, pendingFragment);

                try {
                    fragmentManager.beginTransaction().add(pendingFragment, "meteor.manager.GlideManager")
                            .commitAllowingStateLoss();
                } catch (IllegalStateException ignore) {
                    // After a failed commit no fragment can drive the booster, so the map entry is
                    // dropped, the new GlideBooster is discarded and an ErrorBooster is returned.
                    pendingFragments.remove(fragmentManager);
                    return getErrorBooster();
                }
                // Queued behind the transaction, this message removes the map entry once the
                // fragment can be found by tag.
                handler.obtainMessage(1, fragmentManager).sendToTarget();

                Logger.info("GlideManager", "create booster " + context.toString());

            } else {
                booster = pendingFragment.getBooster();
            }
        } else {
            booster = fragment.getBooster();
        }

        // Reached when the found fragment has no booster, e.g. one the framework re-created from
        // saved state, because the booster is not saved with it.
        if (booster == null){
            Logger.debug("GlideManager", "No Booster found in " + context + ", use application's.");
            booster = applicationBoosterFor(context);
        }

        return booster;
    }

    /**
     * 初始化 requestManager 保证其存在
     */
    private void initRequestManager(Context context){
        // Double-checked so that one RequestManager, bound to the application context, is cached
        // for the equality test and for the shared booster.
        if (requestManager == null){
            synchronized (this) {
                if (requestManager == null){
                    requestManager = Glide.with(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * No fragment in this class carries this shared booster, so nothing here pauses it.
     */
    public Booster applicationBoosterFor(Context context) {
        initRequestManager(context);
        if (applicationBooster == null) {
            synchronized (this) {
                if (applicationBooster == null) {
                    applicationBooster = new GlideBooster(requestManager, placeholder);
                }
            }
        }
        Logger.debug("GlideManager", "Get application booster " + context.toString());
        return applicationBooster;
    }

    private Booster getErrorBooster(){
        if (errorBooster == null){
            errorBooster = new ErrorBooster();
        }
        return errorBooster;
    }

    @Override
    public boolean handleMessage(Message msg) {
        FragmentManager fragmentManager = null;
        Object object = null;
        boolean handle = false;
        // Code 1 is the only message this provider posts, and its obj is the FragmentManager key.
        // Returning false for other codes marks them unhandled.
        if (msg.what == 1) {
            handle = true;
            fragmentManager = (FragmentManager) msg.obj;
            object = pendingFragments.remove(fragmentManager);
        }
        if ((handle) && (object == null)) {
            Logger.debug("GlideManager", "Failed to remove expected request manager fragment, manager: " + fragmentManager);
        }
        return handle;
    }
}
