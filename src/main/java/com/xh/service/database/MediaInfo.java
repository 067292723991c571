/*
 * Immutable media record with fifteen primary string fields and fifteen alias fields, each alias
 * set by the main constructor to the value of one primary field. The other constructors only fill
 * the primaries: a server list item with an empty local path, a local file with just path and
 * type, or fifteen strings read from a Parcel. The with* methods return a new object that copies
 * every primary except the ones they replace. getPlaySource prefers an existing local file over
 * the cloud path.
 */
package com.xh.service.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * 媒体信息：本地路径 + 云端资源信息（不可变，修改时返回新的对象）
 */
public class MediaInfo implements Parcelable {
    /**
     * Only these fifteen are written to a Parcel and passed between constructors, so the aliases
     * always follow them.
     */
    public final String localPath, cloudId, cloudName, cloudPath, coverPath, uploadDate, tag, praiseCount,
            type, userId, statusInUser, duration, userHeadImgUrl, title, userName;

    // 别名
    public final String path, name, id, resId, resType, resStatus, fileName, downloadUrl, coverUrl,
            headerUrl, avatarUrl, praise, hotNum, likes, likeCount;

    /**
     * Every other constructor and copy method ends here, and the chained assignments below are the
     * only place aliases get their values.
     */
    public MediaInfo(String localPath, String cloudId, String cloudName, String cloudPath, String coverPath,
                     String uploadDate, String tag, String praiseCount, String type, String userId,
                     String statusInUser, String duration, String userHeadImgUrl, String title, String userName) {
        this.localPath = path = localPath;
        this.cloudId = id = resId = cloudId;
        this.cloudName = name = fileName = cloudName;
        this.cloudPath = downloadUrl = cloudPath;
        this.coverPath = coverUrl = coverPath;
        this.uploadDate = uploadDate;
        this.tag = tag;
        // praise, hotNum, likes and likeCount all hold the same praiseCount value.
        this.praiseCount = praise = hotNum = likes = likeCount = praiseCount;
        this.type = resType = type;
        this.userId = userId;
        this.statusInUser = resStatus = statusInUser;
        this.duration = duration;
        this.userHeadImgUrl = headerUrl = avatarUrl = userHeadImgUrl;
        this.title = title;
        this.userName = userName;
    }

    /** 服务器资源列表项 */
    public MediaInfo(String id, String fileName, String fileUrl, String imgUrl, String loadDate, String tag,
                     String praiseCount, String type, String userNo, String resStatus, String duration,
                     String userHeadImgUrl, String title, String nickName) {
        // Maps server names onto the primaries: id to cloudId, fileName to cloudName, fileUrl to
        // cloudPath, imgUrl to coverPath, loadDate to uploadDate, userNo to userId, resStatus to
        // statusInUser, nickName to userName; the local path is "".
        this("", id, fileName, fileUrl, imgUrl, loadDate, tag, praiseCount, type, userNo, resStatus, duration,
                userHeadImgUrl, title, nickName);
    }

    public MediaInfo(String path, String type) {
        // Every field other than path and type becomes an empty string, not null.
        this(path, "", "", "", "", "", "", "", type, "", "", "", "", "", "");
    }

    public MediaInfo(Parcel in) {
        // Arguments are evaluated left to right, so the fifteen reads follow the order of the
        // array in writeToParcel.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public MediaInfo copy() {
        // A copy is a new object holding the same fifteen values.
        return withPath(localPath);
    }

    public MediaInfo withPath(String path) {
        return new MediaInfo(path, cloudId, cloudName, cloudPath, coverPath, uploadDate, tag, praiseCount,
                type, userId, statusInUser, duration, userHeadImgUrl, title, userName);
    }

    public MediaInfo withDuration(String duration) {
        return new MediaInfo(localPath, cloudId, cloudName, cloudPath, coverPath, uploadDate, tag, praiseCount,
                type, userId, statusInUser, duration, userHeadImgUrl, title, userName);
    }

    public MediaInfo withFileName(String fileName) {
        return new MediaInfo(localPath, cloudId, fileName, cloudPath, coverPath, uploadDate, tag, praiseCount,
                type, userId, statusInUser, duration, userHeadImgUrl, title, userName);
    }

    /**
     * Replaces statusInUser, which also sets the resStatus alias, and title, keeping the other
     * fields.
     */
    public MediaInfo withStatusAndTitle(String status, String title) {
        return new MediaInfo(localPath, cloudId, cloudName, cloudPath, coverPath, uploadDate, tag, praiseCount,
                type, userId, status, duration, userHeadImgUrl, title, userName);
    }

    /**
     * Replaces userId and statusInUser together, keeping the other fields.
     */
    public MediaInfo withUserStatus(String userId, String status) {
        return new MediaInfo(localPath, cloudId, cloudName, cloudPath, coverPath, uploadDate, tag, praiseCount,
                type, userId, status, duration, userHeadImgUrl, title, userName);
    }

    /** 本地文件 */
    public String getDataSource() {
        return localPath;
    }

    /** 本地文件存在时播放本地文件，否则播放云端地址 */
    public String getPlaySource() {
        // A null or empty localPath counts as no local file; for example, localPath "" returns
        // cloudPath, even when cloudPath is empty.
        return !TextUtils.isEmpty(localPath) && new File(localPath).exists() ? localPath : cloudPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This array order must match the reads in the Parcel constructor.
        for (String s : new String[]{localPath, cloudId, cloudName, cloudPath, coverPath, uploadDate, tag,
                praiseCount, type, userId, statusInUser, duration, userHeadImgUrl, title, userName})
            dest.writeString(s);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MediaInfo> CREATOR = new MediaInfoCreator();
}
