/*
 * Client-side handle for UpdateService: bindToService starts the binding, and once connected it at
 * once runs an update check with the stored callback. The other calls forward to the service only
 * while it is connected and do nothing before the connection or after a disconnect.
 * unbindFromService therefore detaches the callback first, then unbinds.
 */
package com.xh.show.base.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class UpdateServiceConnection implements ServiceConnection {

    private UpdateService service;
    private UpdateCheckCallback callback;

    public UpdateServiceConnection(UpdateCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only an UpdateServiceBinder is accepted; any other binder leaves service null, so every
        // forwarding method does nothing.
        if (service != null && service instanceof UpdateServiceBinder) {
            this.service = ((UpdateServiceBinder) service).getService();
            this.service.checkUpdate(callback);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }

    public void bindToService(Context context) {
        context.bindService(new Intent(context, UpdateService.class), this, Context.BIND_AUTO_CREATE);
    }

    public void checkUpdate() {
        if (service != null)
            service.checkUpdate(callback);
    }

    public void unbindFromService(Context context) {
        if (service != null) {
            service.removeCheckCallback(callback);
        }
        // Runs whether or not onServiceConnected has happened; bindToService must have been called
        // first, or Android rejects the unbind.
        context.unbindService(this);
    }

    public void startDownload(UpdateInfo updateInfo, DownloadListener listener) {
        if (service != null) {
            service.startDownload(updateInfo, listener);
        }
    }

    public void removeDownloadListener(DownloadListener listener) {
        if (service != null) {
            service.removeDownloadListener(listener);
        }
    }
}
