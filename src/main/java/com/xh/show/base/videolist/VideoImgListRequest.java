/*
 * Variant of ResourceListRequest for the video-image list endpoint, filtering by tag instead of
 * ordering. It keeps its own copies of the page values because the parent's fields are private. It
 * inherits the request method and the reply parsing unchanged.
 */
package com.xh.show.base.videolist;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class VideoImgListRequest extends ResourceListRequest {

    private final int pageFrom;
    private final int pageSize;
    private final String tag;

    public VideoImgListRequest(int pageFrom, int pageSize, String tag) {
        // The parent's orderBy is set to "update", but getParams below builds a new list in place
        // of the parent's, so that value is never sent.
        super(pageFrom, pageSize, "update");

        this.pageFrom = pageFrom;
        this.pageSize = pageSize;
        this.tag = tag;
    }

    @Override
    public String getUrl() {
        return new StringBuffer("https://videoshow.example/showweb")
                .append("/videoImg/getVideoImgList.htm").toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pageFrom", String.valueOf(pageFrom)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("resType", "2"));
        params.add(new BasicNameValuePair("tag", tag));

        return params;
    }

}
