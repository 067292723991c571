package com.xh.show.hot.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.library.cache.meteor.Meteor;
import com.xh.show.R;
import com.xh.show.hot.model.CourseItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Serves the course banner pages to a ViewPager, reusing removed page views. instantiateItem takes
 * a view from the recycle queue or inflates one, records it by position, adds it to the container,
 * loads the course image and attaches a click handler; destroyItem removes the view for that
 * position and queues it again. The page view itself is the key object, so isViewFromObject is an
 * identity check.
 */
public class HotCourseAdapter extends PagerAdapter {

    private List<CourseItem> courses = new ArrayList<>();
    private final SparseArray<View> activeViews = new SparseArray<>();
    // pages removed by destroyItem are kept here for reuse
    private final ArrayBlockingQueue<View> recycledViews = new ArrayBlockingQueue<>(3);
    CourseItemCallback clickListener;

    public HotCourseAdapter(List<CourseItem> course) {
        // The courses are copied into the adapter's own list; null or empty input yields zero
        // pages.
        if (course != null && !course.isEmpty()) {
            courses.addAll(course);
        }
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null when the queue is empty, which forces a fresh inflate.
        View view = recycledViews.poll();
        if (view == null) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_hot_course, null);
        }
        activeViews.put(position, view);
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));

        CourseItem course = courses.get(position);
        ImageView image = view.findViewById(R.id.iv_hot_course);
        Meteor.with(container.getContext()).loadResource(course.imageRes, image);
        // A new handler is set on each bind so a reused view reports its current course rather
        // than the previous one.
        view.setOnClickListener(new CourseItemClickListener(this, course));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = activeViews.get(position);
        activeViews.remove(position);
        container.removeView(view);
        // The queue holds at most three views; offer returns false when it is full and the extra
        // view is just dropped.
        recycledViews.offer(view);
    }

    public void setClickListener(CourseItemCallback clickListener) {
        this.clickListener = clickListener;
    }
}
