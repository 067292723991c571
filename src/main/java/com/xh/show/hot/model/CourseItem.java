package com.xh.show.hot.model;

/**
 * Holds one banner course: an image resource id and a link URL.
 */
public class CourseItem {
    public final int imageRes;
    public final String url;

    public CourseItem(int imageRes, String url) {
        this.imageRes = imageRes;
        this.url = url;
    }
}
