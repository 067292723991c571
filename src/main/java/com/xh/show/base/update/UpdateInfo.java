/*
 * Value object built from the update-check JSON reply; missing keys become empty strings through
 * optString, and forced is always false.
 */
package com.xh.show.base.update;

import android.text.TextUtils;

import org.json.JSONObject;

public class UpdateInfo {

    public final String latestVersion;
    public final String updateInfo;
    public final String downloadUrl;
    public final boolean forced;

    public UpdateInfo(JSONObject json) {
        latestVersion = json.optString("latestVersion");
        updateInfo = json.optString("updateInfo");
        downloadUrl = json.optString("downloadURL");
        forced = false;
    }

    /**
     * For example, downloadURL "x" with latestVersion "31" gives true, while "30", a non-number or
     * an empty URL gives false.
     */
    public boolean isUpdateAvailable() {
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }

        try {
            // An empty or non-numeric latestVersion throws here and is caught below, which counts
            // as no update.
            int version = Integer.valueOf(latestVersion);
            return version > 30;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringBuffer(latestVersion)
                .append(" | ")
                .append(forced).append("\n")
                .append(updateInfo).append("\n")
                .append(downloadUrl).toString();
    }
}
