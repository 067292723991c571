package com.xh.show.hot.adapter;

import android.view.View;

import com.xh.show.hot.model.CourseItem;

/**
 * Bound to one banner page and its course; reads the adapter's listener at tap time, so a listener
 * set after the page was built still applies.
 */
class CourseItemClickListener implements View.OnClickListener {
    final HotCourseAdapter adapter;
    final CourseItem course;

    CourseItemClickListener(HotCourseAdapter adapter, CourseItem course) {
        this.adapter = adapter;
        this.course = course;
    }

    @Override
    public void onClick(View view) {
        // No listener set means the tap does nothing.
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(course);
        }
    }
}
