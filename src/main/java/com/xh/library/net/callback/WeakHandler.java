/*
 * Handler on a given looper that forwards each message to a NetRequest reached through a weak
 * reference. Messages that arrive after that request has been collected are dropped without any
 * callback.
 */
package com.xh.library.net.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xh.library.net.request.NetRequest;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    final NetRequest owner;

    WeakReference<NetRequest> ownerRef;

    public WeakHandler(NetRequest br, Looper looper, NetRequest ref) {
        super(looper);
        owner = br;
        ownerRef = new WeakReference<NetRequest>(ref);
    }

    @Override
    public void handleMessage(Message msg) {
        NetRequest request = ownerRef.get();
        if (request != null) {
            request.dispatchMessage(msg);
        }
    }
}
