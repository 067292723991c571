/*
 * Turns the result of an update-check request into notices on UpdateService. A result that is
 * enabled and has data is stored as the service's latestUpdate and passed to the check callbacks.
 * Any other result is logged and reported to them as null.
 */
package com.xh.show.base.update;

import com.xh.library.util.Logger;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.request.NetRequest;
import com.xh.library.net.request.NetResponseListener;

class UpdateCheckResponseHandler implements NetResponseListener {

    final UpdateService service;

    UpdateCheckResponseHandler(UpdateService service) {
        this.service = service;
    }

    @Override
    public <T> void onResponse(NetRequest<T> request, NetResult result) {
        // A cancelled request produces no callback at all, not even a null one.
        if (request.isCanceled()) {
            return;
        }

        if (result.isEnabled() && result.getData() != null) {
            // The cast matches the UpdateInfo that UpdateChecker.parseResponse stores as data in
            // every enabled result.
            service.latestUpdate = (UpdateInfo) result.getData();
            Logger.debug(UpdateService.TAG, "[Check Need Update] " + service.latestUpdate.isUpdateAvailable());
            service.notifyCheckCallbacks(service.latestUpdate);
        } else {
            Logger.error(UpdateService.TAG, "[Check Update Fail] " + result.getMessage());
            service.notifyCheckCallbacks(null);
        }
    }
}
