/*
 * Pager adapter that reuses page views. instantiateItem takes a queued view if one is waiting, or
 * asks the subclass to create one, then records it by position, adds it to the container and lets
 * the subclass bind data. destroyItem reverses this and queues the view for reuse. Because a view
 * can be bound to any position, createView must return views that bindView can fill for any page.
 */
package com.xh.show.base.page;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.show.XFragment;

import java.util.concurrent.ArrayBlockingQueue;

public abstract class RecyclerPageAdapter extends PagerAdapter {

    public final XFragment fragment;
    protected final LayoutInflater inflater;
    /* reuse views */
    private final SparseArray<View> activeViews = new SparseArray<View>();
    /**
     * Holds at most three detached views; once three are queued, offer in destroyItem drops any
     * further view.
     */
    private final ArrayBlockingQueue<View> recycledViews = new ArrayBlockingQueue<View>(3);

    public RecyclerPageAdapter(XFragment fragment) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // poll returns null on an empty queue, which is the signal to create a fresh view.
        View view = recycledViews.poll();
        if (view == null) {
            view = createView(inflater, container, position);
        }

        activeViews.put(position, view);  // put into active list
        // -1 is MATCH_PARENT for both width and height.
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));  // add to view group

        bindView(view, position);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position rather than taken from object; both refer to the same
        // view, since instantiateItem returned it.
        View view = activeViews.get(position);
        activeViews.remove(position); // remove active
        container.removeView(view);
        recycledViews.offer(view); // offer this to recycled list
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public final View getView(int position) {
        return activeViews.get(position);
    }

    /** Create view if needed */
    public abstract View createView(LayoutInflater layoutInflater, ViewGroup container, int position);

    /** Bind view and data */
    public abstract void bindView(View view, int position);
}
