/*
 * Builds the second request, which reports the video's metadata under the prepared file name to
 * the server, and maps the reply to a success or failure result. Unlike the prepare step, a
 * successful result here carries no data, because its callback only checks whether the result is
 * enabled.
 */
package com.xh.library.tx.release.upload;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.JsonRequest;
import com.xh.service.database.MediaInfo;
import com.xh.service.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadBackRequest extends JsonRequest {
    private final UserInfo user;
    private final MediaInfo mediaInfo;

    public UploadBackRequest(UserInfo userInfo, MediaInfo mediaInfo) {
        this.user = userInfo;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public String getUrl() {
        return new StringBuffer("https://app.example/showweb")
                .append("/videoImg/qnUploadBackToServer.htm").toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userNo", user.getAccountId()));
        pairs.add(new BasicNameValuePair("resType", "2"));
        // The fields of mediaInfo are read each time getParams runs rather than copied in the
        // constructor, so the values sent are those held when the parameters are built.
        pairs.add(new BasicNameValuePair("fileName", mediaInfo.fileName)); //资源地址Key
        pairs.add(new BasicNameValuePair("resStatus", mediaInfo.resStatus));//上传状态
        pairs.add(new BasicNameValuePair("tag", mediaInfo.tag));//tag
        pairs.add(new BasicNameValuePair("duration", mediaInfo.duration)); //视频长度
        pairs.add(new BasicNameValuePair("title", mediaInfo.title));//标题
        return pairs;
    }

    @Override
    public NetResult parseResult(JSONObject jSONObject) {
        // This uses the same rule as the prepare request: only a msg of "1" counts as success.
        // Otherwise the err text becomes the failure result, or an empty string when err is
        // absent.
        if ("1".equals(jSONObject.optString("msg"))) {
            return new NetResultImpl(true);
        }
        return new NetResultImpl(jSONObject.optString("err"));
    }

    @Override
    public NetResult parseError(XNetError xNetError) {
        return new NetResultImpl(false);
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
