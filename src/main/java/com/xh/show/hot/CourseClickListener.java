/*
 * Opens the host activity's "Web" page for a tapped banner course, passing the course URL under
 * the "Web_Url" key; the pager adapter calls it through CourseItemCallback.
 */
package com.xh.show.hot;

import android.os.Bundle;

import com.xh.show.hot.model.CourseItem;
import com.xh.show.hot.adapter.CourseItemCallback;

class CourseClickListener implements CourseItemCallback {
    final HotFragment fragment;

    CourseClickListener(HotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(CourseItem course) {
        Bundle bundle = new Bundle();
        bundle.putString("Web_Url", course.url);
        fragment.getHostActivity().openPage("Web", bundle);
    }
}
