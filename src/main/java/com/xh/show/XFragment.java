/*
 * Base Fragment whose getHostActivity casts the host to XActivity, so it expects an XActivity
 * host.
 */
package com.xh.show;

import android.app.Fragment;

/**
 * 应用Fragment的基类
 */
public class XFragment extends Fragment {

    public XActivity getHostActivity() {
        return (XActivity) getActivity();
    }
}
