/*
 * Stand-in for Tencent's QQ open SDK (sign-in and share service; no jar is served).
 * QQ is installed when the device has the package com.tencent.mobileqq. login answers onComplete (on the main looper) with
 * {"openid", "access_token", "expires_in": "7776000", "ret": 0}, openid and token derived from
 * the app id (stable), and keeps that session. The session (setAccessToken/setOpenId) is saved
 * in SharedPreferences "tencent_stub_session" under the app id, so that at the next start
 * checkSessionValid/loadSession/initSessionCache bring it back; it is valid until it expires or
 * logout. publishToQzone answers onComplete {"ret": 0}. Nothing goes through onActivityResult.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Tencent {
    private static final String EXPIRES_IN = "7776000";
    private final String appId;
    private final SharedPreferences prefs;
    private String accessToken, openId;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.prefs = context.getSharedPreferences("tencent_stub_session", Context.MODE_PRIVATE);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Nothing comes back through onActivityResult: the stand-in answers its listeners directly. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public String getAppId() { return appId; }
    public String getAccessToken() { return accessToken; }
    public String getOpenId() { return openId; }

    /** Whether the device has QQ (its package com.tencent.mobileqq). */
    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        accessToken = token;
        long seconds;
        try { seconds = Long.parseLong(expiresInSeconds); } catch (RuntimeException e) { seconds = 0; }
        expiresAt = System.currentTimeMillis() + seconds * 1000;
        saveSession();
    }

    public void setOpenId(String openId) {
        this.openId = openId;
        saveSession();
    }

    private void saveSession() {
        try {
            JSONObject s = new JSONObject().put("openid", openId).put("access_token", accessToken).put("expires_time", expiresAt);
            prefs.edit().putString(appId, s.toString()).apply();
        } catch (JSONException ignored) {
        }
    }

    /** The saved session of appId {"openid", "access_token", "expires_time" (ms)}, or null. */
    public JSONObject loadSession(String appId) {
        String s = prefs.getString(appId, null);
        try {
            return s == null ? null : new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean checkSessionValid(String appId) {
        JSONObject s = loadSession(appId);
        return s != null && s.has("openid") && s.has("access_token") && s.optLong("expires_time") > System.currentTimeMillis();
    }

    public void initSessionCache(JSONObject session) {
        if (session == null) return;
        accessToken = session.optString("access_token", null);
        openId = session.optString("openid", null);
        expiresAt = session.optLong("expires_time");
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String id = digest("openid:" + appId), token = digest("token:" + appId);
        setAccessToken(token, EXPIRES_IN);
        setOpenId(id);
        answer(listener, "{\"openid\":\"" + id + "\",\"access_token\":\"" + token + "\",\"expires_in\":\"" + EXPIRES_IN + "\",\"ret\":0}");
        return 0;
    }

    public void logout(Context context) {
        accessToken = openId = null;
        expiresAt = 0;
        prefs.edit().remove(appId).apply();
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, "{\"ret\":0}");
    }

    private static void answer(IUiListener listener, String json) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (listener != null) listener.onComplete(new JSONObject(json));
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), json));
            }
        });
    }

    private static String digest(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
