package com.xh.show.action.dialog;

public interface ShareListener {
    //微信好友
    void shareWeChatFriend();
    //朋友圈
    void shareWeChatMoments();
    //QQ
    void shareQqFriend();
    //QQ空间
    void shareQqZone();
    //更多
    void shareMore();
}
