/*
 * Holds one signed-in user. Each constructor sets one of the QQ credential or WeChat token and
 * nulls the other, and that choice fixes isQq, isWeChat and the source of getAccountId. gender and
 * level both start as "0" until setProfile replaces them.
 */
package com.xh.service.user;

import com.xh.service.user.model.AccessCredential;
import com.xh.service.user.model.OAuthToken;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {
    /**
     * Built from the credential alone: name, avatar and token are empty and openId stays null. As
     * a result, getOpenId returns null while getAccountId returns the credential's openId.
     */
    public UserInfo(AccessCredential qq) {
        this.qqUser = qq;
        this.name = "";
        this.avatar = "";
        this.weChatUser = null;
        this.accessToken = "";
        this.gender = "0";
    }

    public UserInfo(AccessCredential qq, String name, String openId, String avatar, String accessToken) {
        this.qqUser = qq;
        this.name = name;
        this.openId = openId;
        this.avatar = avatar;
        this.accessToken = accessToken;
        this.weChatUser = null;
        this.gender = "0";
    }

    public UserInfo(OAuthToken weChat, String name, String openId, String avatar, String accessToken) {
        this.weChatUser = weChat;
        this.name = name;
        this.openId = openId;
        this.avatar = avatar;
        this.accessToken = accessToken;
        this.qqUser = null;
        this.gender = "0";
    }

    /**
     * Reads the id from the credential, not from the openId field. QQ is checked first, and null
     * is returned when neither credential is set.
     */
    public String getAccountId() {
        String userId = null;
        if (qqUser != null) {
            userId = qqUser.openId;
        } else if (weChatUser != null) {
            userId = weChatUser.openId;
        }
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOpenId() {
        return openId;
    }

    public String getGender() {
        return gender;
    }

    public String getLevel() {
        return level;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    /** 服务器返回的性别与等级 */
    public UserInfo setProfile(String gender, String level) {
        this.gender = gender;
        this.level = level;
        return this;
    }

    public boolean isQq() {
        return qqUser != null;
    }

    public boolean isWeChat() {
        return weChatUser != null;
    }

    /**
     * Null for QQ users. UserService saves this JSON so a WeChat login can be restored at the next
     * start.
     */
    public JSONObject getWeChatJson() {
        return weChatUser != null ? weChatUser.toJson() : null;
    }

    // ~ Fields =====================================================================================
    private final AccessCredential qqUser;
    private final OAuthToken weChatUser;

    private String name;
    // avatar url
    private String avatar;
    private String openId;
    private String accessToken;
    private String gender;
    private String level = "0";
    private String inviteCode;
}
