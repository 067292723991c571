/*
 * Binder that carries the UpdateService instance; UpdateServiceConnection casts the bound IBinder
 * to this type to reach the service.
 */
package com.xh.show.base.update;

import android.os.Binder;

public class UpdateServiceBinder extends Binder {

    final UpdateService service;

    public UpdateServiceBinder(UpdateService service) {
        this.service = service;
    }

    public UpdateService getService() {
        return service;
    }
}
