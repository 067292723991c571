/*
 * Builds the paged request for the user's praised or collected items, sent as userNo, pageFrom and
 * pageSize; parsing of the list comes from ResourceListRequest.
 */
package com.xh.show.user.request;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.service.user.UserInfo;
import com.xh.show.base.videolist.ResourceListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户点赞或收藏列表
 */
public class PraiseOrCollectRequest extends ResourceListRequest {

    private final UserInfo user;
    private final int pageFrom3;
    private final int pageSize3;

    public PraiseOrCollectRequest(UserInfo user, int pageFrom, int pageSize) {
        super(pageFrom, pageSize, "");
        this.user = user;
        // Keeps its own copies of the paging values because getParams builds the form from these
        // fields rather than from the base class.
        this.pageFrom3 = pageFrom;
        this.pageSize3 = pageSize;
    }

    @Override
    public String getUrl() {
        return new StringBuffer("https://api.example/showweb")
                .append("/videoImg/getPraiseOrCollect.htm")
                .toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userNo", user.getAccountId()));
        // Numbers go out as decimal strings, e.g. pageFrom 2 and pageSize 20 become "2" and "20".
        params.add(new BasicNameValuePair("pageFrom", String.valueOf(pageFrom3)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize3)));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
