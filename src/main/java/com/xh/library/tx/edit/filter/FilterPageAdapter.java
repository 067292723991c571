/*
 * Drives a ViewPager whose pages mirror the filters held by a FilterAdapter, and keeps the pager
 * and the list in step both ways. Picking a list item calls onFilterSelected, which scrolls the
 * pager. Settling on a page calls onPageSelected, which pushes the position back to the
 * FilterAdapter and reports it, with the filter's icon, to the page listener. Page views are
 * inflated on demand, and up to three removed ones are kept for reuse. Prev/next buttons move the
 * pager one page; confirm and cancel first detach this adapter as page-change listener, then call
 * the action listener.
 */
package com.xh.library.tx.edit.filter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;

import java.util.concurrent.ArrayBlockingQueue;

public class FilterPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener, FilterSelectListener {

    /**
     * Taken from the container on the first instantiateItem call. It stays null until then, so
     * button paging and onFilterSelected do nothing before the pager builds a page.
     */
    private ViewPager viewPager;
    private FilterAdapter filterAdapter;
    private FilterPageListener pageListener;
    private FilterActionListener actionListener;

    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Holds at most three detached page views. Once full, offer drops any extra view; when empty,
     * poll returns null, which leads to a fresh inflate.
     */
    private final ArrayBlockingQueue<View> recycledViews = new ArrayBlockingQueue<>(3);

    private View prevButton, nextButton, cancelButton;
    /**
     * Package-private so PageClickListener can replay a click on it.
     */
    View confirmButton;

    public FilterPageAdapter(FilterAdapter adapter) {
        this.filterAdapter = adapter;
        this.filterAdapter.setSelectListener(this);
    }

    @Override
    public int getCount() {
        return filterAdapter.getItemCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        if (viewPager == null) {
            viewPager = (ViewPager)container;
        }

        View view = recycledViews.poll();
        if (view == null) {
            view = LayoutInflater.from(filterAdapter.getContext()).inflate(LayoutResources.qitem_filter_page, null);
        }

        // Indexed by position so destroyItem can find the view to remove; destroyItem ignores its
        // object argument.
        views.put(position, view);

        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A tap anywhere on the page acts as confirm, through PageClickListener.
        view.setOnClickListener(new PageClickListener(this));
        TextView text = (TextView)view.findViewById(ViewIds.tv_filter_page);
        text.setText(filterAdapter.getFilterName(position));

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views.get(position);
        views.remove(position);

        container.removeView(view);
        recycledViews.offer(view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 向FilterAdapter传递刷新消息
        filterAdapter.selectPosition(position);
        if (pageListener != null) {
            pageListener.onFilterChanged(position, filterAdapter.getFilterIcon(position));
        }

        // 处理前后按钮
        if (position == 0 && prevButton != null) {
            // The branches exclude each other. On the first page only prev is hidden, and next
            // keeps its last state; on the last page only next is hidden. With one page, position
            // 0 matches the first branch.
            prevButton.setVisibility(View.INVISIBLE);
        } else if (position == getCount() - 1 && nextButton != null) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            if (prevButton != null) {
                prevButton.setVisibility(View.VISIBLE);
            }
            if (nextButton != null) {
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override// ViewPager页面变化状态
    public void onPageScrollStateChanged(int state) {

    }

    @Override // 前后按钮点击和确认取消按钮点击
    public void onClick(View view) {

        // 前后按钮的换页处理
        if (viewPager != null) {
            // Moves one page from the current item; prev on page 0 asks for index -1.
            int position = viewPager.getCurrentItem();
            if (view == prevButton) {
                viewPager.setCurrentItem(--position);
            } else if (view == nextButton) {
                viewPager.setCurrentItem(++position);
            }
        }

        // 确认和取消按钮点击处理
        if (actionListener != null) {
            if (view == confirmButton) {
                // 小心在处理的时候对viewPager的管理
                viewPager.removeOnPageChangeListener(this);
                // The listener is removed before the callback, so page changes made while confirm
                // or cancel is handled are not pushed back into the FilterAdapter.
                actionListener.onConfirm();
            } else if (view == cancelButton) {
                viewPager.removeOnPageChangeListener(this);
                actionListener.onCancel();
            }
        }
    }

    @Override// FilterAdapter点击处理
    public void onFilterSelected(int position) {
        if (viewPager != null) {
            // Smooth scroll. If this adapter is registered as page-change listener, the resulting
            // onPageSelected then syncs the list and page listener.
            viewPager.setCurrentItem(position, true);
        }
    }

    // 设置前后按钮
    public void setPrevNextButtons(View prev, View next) {
        // A null argument leaves any button set earlier in place.
        if (prev != null) {
            this.prevButton = prev;
            this.prevButton.setOnClickListener(this);
            // Prev starts hidden, matching how onPageSelected treats position 0.
            this.prevButton.setVisibility(View.INVISIBLE);
        }
        if (next != null) {
            this.nextButton = next;
            this.nextButton.setOnClickListener(this);
        }
    }

    // 设置确后取按钮
    public void setConfirmCancelButtons(View confirm, View cancel) {
        if (confirm != null) {
            this.confirmButton = confirm;
            this.confirmButton.setOnClickListener(this);;
        }
        if (cancel != null) {
            this.cancelButton = cancel;
            this.cancelButton.setOnClickListener(this);;
        }
    }

    // 设置页面变换监听器
    public void setPageListener(FilterPageListener pageListener) {
        this.pageListener = pageListener;
    }

    // 设置确定取消按钮点击监听器
    public void setActionListener(FilterActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
