/*
 * Holds an open id and access token read from a JSON object and written back under the same keys,
 * so toJson output can be fed to the constructor again.
 */
package com.xh.service.user.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权信息，可保存为 JSON
 */
public class OAuthToken {
    public final String openId;
    public final String accessToken;

    public OAuthToken(JSONObject json) {
        openId = json.optString("openId");
        accessToken = json.optString("accessToken");
    }

    public boolean isValid() {
        // True only when both values are non-empty, so a JSON object missing either key gives an
        // invalid token.
        return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The keys match those read by the constructor; org.json drops a key whose value is
            // null instead of storing it.
            json.put("openId", openId).put("accessToken", accessToken);
        } catch (JSONException e) {
            // ignore
        }
        return json;
    }
}
