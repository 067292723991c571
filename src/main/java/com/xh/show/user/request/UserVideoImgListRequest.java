/*
 * Builds the paged request for the user's own works, sending account id, resStatus, paging and a
 * fixed resType; list parsing comes from ResourceListRequest.
 */
package com.xh.show.user.request;

import com.xh.library.net.message.BasicNameValuePair;
import com.xh.library.net.message.NameValuePair;
import com.xh.service.user.UserInfo;
import com.xh.show.base.videolist.ResourceListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户作品列表
 */
public class UserVideoImgListRequest extends ResourceListRequest {

    private final UserInfo user;
    private final String resStatus;
    private final int pageFrom2;
    private final int pageSize2;

    public UserVideoImgListRequest(UserInfo user, int pageFrom, int pageSize, String resStatus) {
        super(pageFrom, pageSize, "");
        this.user = user;
        // Paging values are kept locally since getParams reads them from here, not from the base
        // class.
        this.pageFrom2 = pageFrom;
        this.pageSize2 = pageSize;
        this.resStatus = resStatus;
    }

    @Override
    public String getUrl() {
        return new StringBuffer("https://api.example/showweb")
                .append("/videoImg/getUserVideoImgList.htm")
                .toString();
    }

    @Override
    public List<NameValuePair> getParams() {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userNo", user.getAccountId()));
        // resStatus is passed through exactly as the caller gave it; this class puts no limits on
        // its value.
        params.add(new BasicNameValuePair("resStatus", resStatus));
        params.add(new BasicNameValuePair("pageFrom", String.valueOf(pageFrom2)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize2)));
        // resType is always "2" for this request, while the praise-or-collect request sends no
        // type at all.
        params.add(new BasicNameValuePair("resType", "2"));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
