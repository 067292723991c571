/*
 * Describes a request for a page of music files. It converts the reply's files array into
 * AudioInfo objects, each built from the entry's fileName, url and duration strings.
 */
package com.xh.show.action.request;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.JsonRequest;
import com.xh.service.database.AudioInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音乐列表
 */
public class MusicListRequest extends JsonRequest {
    private final int startPage;
    private final int pageSize;

    public MusicListRequest(int startPage, int pageSize) {
        this.startPage = startPage;
        this.pageSize = pageSize;
    }

    @Override
    public String getUrl() {
        StringBuffer request = new StringBuffer("https://media.example/showweb");
        request.append("/music/listMusic.htm");
        return request.toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("startPage", String.valueOf(startPage)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));

        return params;
    }

    @Override
    public NetResult parseResult(JSONObject result) {
        String msg = result.optString("msg");
        if ("1".equals(msg)) {
            JSONArray files = result.optJSONArray("files");
            // A success reply with no files array still gives a successful, empty list, unlike
            // CommentListRequest, which fails in that case.
            List<AudioInfo> actions = new ArrayList<AudioInfo>();

            if (files != null) {
                for (int i = 0; i < files.length(); i++) {
                    JSONObject fileObject = files.optJSONObject(i);
                    // optString returns an empty string for a missing field, so entries are kept
                    // even when a field is absent.
                    AudioInfo audio = new AudioInfo(fileObject.optString("fileName"),
                            fileObject.optString("url"), fileObject.optString("duration"));
                    actions.add(audio);
                }
            }

            return new NetResultImpl(true, actions);
        }

        // On failure the server's err text is handed to NetResultImpl, whereas the other requests
        // return a plain false result.
        return new NetResultImpl(result.optString("err"));
    }

    @Override
    public NetResult parseError(XNetError error) {
        // Network errors carry no message text, only a false result.
        return new NetResultImpl(false);
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
