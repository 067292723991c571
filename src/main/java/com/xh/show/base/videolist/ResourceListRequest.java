/*
 * Paged request for the resource-list endpoint; the parameters come from the constructor plus a
 * fixed resType of "2". A reply whose msg is "1" becomes an enabled NetResult holding a list of
 * MediaInfo built from the files array. Any other msg yields a result built from the reply's err
 * string, and transport errors yield a disabled result. VideoImgListRequest reuses this parsing
 * with its own URL and parameters.
 */
package com.xh.show.base.videolist;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.library.net.model.NetResult;
import com.xh.library.net.model.NetResultImpl;
import com.xh.library.net.model.XNetError;
import com.xh.library.net.request.JsonRequest;
import com.xh.service.database.MediaInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceListRequest extends JsonRequest {

    /**
     * Page values are sent exactly as given; this class does no range checking on them.
     */
    private final int pageFrom;
    private final int pageSize;
    private final String orderBy;

    public ResourceListRequest(int pageFrom, int pageSize, String orderBy) {
        this.pageFrom = pageFrom;
        this.pageSize = pageSize;
        this.orderBy = orderBy;
    }

    @Override
    public String getUrl() {
        return new StringBuffer("https://videoshow.example/showweb")
                .append("/videoImg/getAllRes.htm").toString();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pageFrom", String.valueOf(pageFrom)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("resType", "2"));
        params.add(new BasicNameValuePair("orderBy", orderBy));

        return params;
    }

    @Override
    public NetResult parseResponse(JSONObject result) {
        String msg = result.optString("msg");
        if ("1".equals(msg)) {
            // optJSONArray returns null when files is missing or is not an array; in that case an
            // empty list is returned as a success.
            JSONArray files = result.optJSONArray("files");

            List<MediaInfo> videoImgs = new ArrayList<>();
            MediaInfo info;
            JSONObject videoImg;
            if (files != null) {
                for(int i = 0; i < files.length(); i ++) {
                    videoImg = files.optJSONObject(i);
                    // Every field is read with optString, so absent keys become empty strings. The
                    // type argument is the literal "2", the same value sent as resType, and is not
                    // read from the reply. The argument order must match the parameters of
                    // MediaInfo's constructor.
                    info = new MediaInfo(
                            videoImg.optString("id"),
                            videoImg.optString("fileName"),
                            videoImg.optString("fileUrl"),
                            videoImg.optString("imgUrl"),
                            videoImg.optString("loadDate"),
                            videoImg.optString("tag"),
                            videoImg.optString("praiseCount"),
                            "2",
                            videoImg.optString("userNo"),
                            videoImg.optString("resStatus"),
                            videoImg.optString("duration"),
                            videoImg.optString("userHeadImgUrl"),
                            videoImg.optString("title"),
                            videoImg.optString("nickName"));
                    videoImgs.add(info);
                }
            }
            return new NetResultImpl(true, videoImgs);
        } else {
            // optString gives "" when err is missing from the reply.
            return new NetResultImpl(result.optString("err"));
        }
    }

    @Override
    public NetResult parseError(XNetError error) {
        return new NetResultImpl(false);
    }
}
