/*
 * Request for the update-check endpoint. It sends the fixed version value 30 and the platform
 * flag. It parses the JSON reply into a NetResult that carries an UpdateInfo only when the reply's
 * msg field is "1". Transport errors and any other msg yield a disabled result with no data, which
 * UpdateCheckResponseHandler reports as a failed check.
 */
package com.xh.show.base.update;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.JsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateChecker extends JsonRequest {

    @Override
    public String getUrl() {
        return new StringBuffer("https://videoshow.example/showweb")
                .append("/sys/isHaveUpdate.htm")
                .toString();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getParams() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The version sent is a literal, and UpdateInfo.isUpdateAvailable compares against the
        // same 30, so the two must change together.
        params.add(new BasicNameValuePair("currentVersion",
                String.valueOf(30)));
        params.add(new BasicNameValuePair("androidOrIos", "1"));

        return params;
    }

    @Override
    public NetResult parseResponse(JSONObject result) {
        // optString gives "" for a missing msg, so a reply without one counts as failure.
        String msg = result.optString("msg");
        if ("1".equals(msg)) {
            return new NetResultImpl(true, new UpdateInfo(result));
        } else {
            return new NetResultImpl(false);
        }
    }

    @Override
    public NetResult parseError(XNetError error) {
        return new NetResultImpl(false);
    }
}
