/*
 * A fragment with no UI that carries a Booster and forwards its own onStart, onStop and onDestroy
 * to it, so image loads follow the host screen's lifecycle. The providers create it, set the
 * booster and add it to a fragment manager under a tag.
 */
package com.xh.library.cache.meteor.booster;

import android.app.Fragment;

import com.xh.library.cache.meteor.Booster;

public class BoosterFragment extends android.app.Fragment {

    /**
     * Set by the provider before the fragment is committed; it stays null on an instance built
     * without setBooster, so every callback checks it.
     */
    private Booster booster;

    public void setBooster(Booster booster) {
        this.booster = booster;
    }

    public Booster getBooster()
    {
        return booster;
    }

    @Override
    public String toString()
    {
        return super.toString() + "{target =" + describeTarget() + "}";
    }

    private String describeTarget()
    {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment == null) {
            return "none";
        }
        return targetFragment.toString();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (booster != null) {
            booster.start();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (booster != null) {
            booster.stop();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (booster != null) {
            booster.destroy();
        }
    }
}
