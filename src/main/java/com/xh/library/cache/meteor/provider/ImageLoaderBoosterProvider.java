/*
 * Follows the same lookup scheme as the Glide provider, but each Activity's headless
 * BoosterFragment carries an ImageLoaderBooster built on that activity, so its ImageLoader is
 * released when that fragment is destroyed. A Fragment always resolves through its host activity,
 * so all fragments of one activity share that activity's booster. Application contexts and
 * background-thread calls get one shared booster built on the application context, and null or
 * dead activities get an ErrorBooster.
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

import com.bumptech.glide.util.Util;
import com.xh.library.util.Logger;
import com.xh.library.cache.meteor.Booster;
import com.xh.library.cache.meteor.booster.BoosterFragment;
import com.xh.library.cache.meteor.booster.ErrorBooster;
import com.xh.library.cache.meteor.booster.ImageLoaderBooster;

import java.util.HashMap;
import java.util.Map;

public class ImageLoaderBoosterProvider implements android.os.Handler.Callback, BoosterProvider {

    /**
     * Holds fragments that were added but not yet executed, keyed by their manager; each entry
     * lives from creation until handleMessage removes it on the main thread.
     */
    final Map<FragmentManager, BoosterFragment> pendingFragments = new HashMap<FragmentManager, BoosterFragment>();

    private Booster applicationBooster;

    private Booster errorBooster;

    private int placeholder = -1;

    private final Handler handler;

    public ImageLoaderBoosterProvider(int placeholder) {
        this.placeholder = placeholder;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 根据生命周期
     * application -> activity -> fragment
     * 进行declare a booster 数据
     */
    @Override
    public Booster boosterFor(Context context) {
        if (context == null) {
            return getErrorBooster();
        }
        // Activity is checked before ContextWrapper because every Activity is one; wrappers unwind
        // one getBaseContext step per call.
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
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity.isDestroyed()) {
                return getErrorBooster();
            }
        } else if (activity.isFinishing()) {
            return getErrorBooster();
        }
        if (Util.isOnBackgroundThread()) {
            // Background callers use the application booster; fragments are attached only from the
            // main thread.
            return boosterFor(activity.getApplicationContext());
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The tag differs from the Glide provider's, so neither provider picks up the other's
        // fragment by tag.
        BoosterFragment fragment = (BoosterFragment) fragmentManager.findFragmentByTag("meteor.manager.ImageLoaderManager");

        Booster booster = null;
        // The pending map is checked after the tag lookup because a committed add is not findable
        // until it executes; the map stops a second call in that window from adding another
        // fragment.
        if (fragment == null) {
            BoosterFragment pendingFragment = pendingFragments.get(fragmentManager);
            if (pendingFragment == null) {
                pendingFragment = new BoosterFragment();
                booster = new ImageLoaderBooster(activity, placeholder);
                pendingFragment.setBooster(booster);
                pendingFragments.put(fragmentManager, pendingFragment);

                try {
                    fragmentManager.beginTransaction().add(pendingFragment, "meteor.manager.ImageLoaderManager")
                            .commitAllowingStateLoss();
                } catch (IllegalStateException ignore) {
                    // When the commit fails, the pending entry is dropped, the new booster is
                    // discarded and an ErrorBooster is returned.
                    pendingFragments.remove(fragmentManager);
                    return getErrorBooster();
                }

                // Removes the pending entry on the main looper after the queued transaction, once
                // findFragmentByTag can return the fragment.
                handler.obtainMessage(1, fragmentManager).sendToTarget();

                Logger.info("ImageLoaderManager", "create booster " + activity.toString());

            } else {
                booster = pendingFragment.getBooster();
            }
        } else {
            booster = fragment.getBooster();
        }

        // A tagged fragment without a booster, such as one re-created from saved state, falls back
        // to the application booster.
        if (booster == null) {
            Logger.debug("ImageLoaderManager", "No Booster found in " + activity + ", use application's.");
            booster = applicationBoosterFor(activity.getApplicationContext());
        }

        return booster;
    }

    @Override
    public Booster boosterFor(Fragment fragment) {
        if (fragment == null) {
            return getErrorBooster();
        }
        // No child fragment manager is used, so a fragment's booster follows its activity, not the
        // fragment itself.
        return boosterFor(fragment.getActivity());
    }

    public Booster applicationBoosterFor(Context context) {
        if (applicationBooster == null) {
            synchronized (this) {
                if (applicationBooster == null) {
                    // Built on the application context; the caller's context is used only to reach
                    // that context and for logging.
                    applicationBooster = new ImageLoaderBooster(context.getApplicationContext(), placeholder);
                }
            }
        }
        Logger.debug("ImageLoaderManager", "Get application booster " + context.toString());
        return applicationBooster;
    }

    private Booster getErrorBooster() {
        if (errorBooster == null) {
            errorBooster = new ErrorBooster();
        }
        return errorBooster;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        FragmentManager key = null;
        Object removed = null;
        if (msg.what == 1) {
            handled = true;
            key = (FragmentManager) msg.obj;
            // Code 1 carries the FragmentManager whose pending entry should be removed; other
            // codes return false as unhandled.
            removed = pendingFragments.remove(key);
        }
        if ((handled) && (removed == null)) {
            Logger.debug("ImageLoaderManager", "Failed to remove expected request manager fragment, manager: " + key);
        }
        return handled;
    }
}
