/*
 * Hands clients that bind to RecordService a direct reference to the running service.
 */
package com.xh.show.record;

import android.os.Binder;

public class RecordBinder extends Binder {
    final RecordService service;

    public RecordBinder(RecordService service) {
        this.service = service;
    }

    public RecordService getService() {
        return service;
    }
}
