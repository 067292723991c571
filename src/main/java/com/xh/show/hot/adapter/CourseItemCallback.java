package com.xh.show.hot.adapter;

import com.xh.show.hot.model.CourseItem;

/**
 * Receives the course of a tapped banner page.
 */
public interface CourseItemCallback {
    void onItemClick(CourseItem course);
}
