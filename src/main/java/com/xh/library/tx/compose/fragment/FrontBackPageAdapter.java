/*
 * Supplies ViewPager pages for a list of video items, each page showing the item's cover image at
 * full screen size. The list is held and reordered here, and every change calls
 * notifyDataSetChanged. Because getItemPosition reports every page as changed, each such call
 * makes the pager destroy and rebuild its pages. Page views go back into a small recycle queue
 * when destroyed and are reused when pages are created again.
 */
package com.xh.library.tx.compose.fragment;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.library.cache.meteor.Meteor;
import com.xh.library.layout.DrawableIds;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.compose.clip.VideoItem;
import com.xh.widget.image.AssignImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class FrontBackPageAdapter extends PagerAdapter
{
    private final List<VideoItem> items = new ArrayList<>();
    private FrontBackFragment fragment;

    /**
     * Maps a position to the page view created for it, so destroyItem can find the view again.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Holds at most three spare views; offer drops any view beyond that.
     */
    private final ArrayBlockingQueue<View> recycledViews = new ArrayBlockingQueue<>(3);

    public FrontBackPageAdapter(FrontBackFragment frontBackFragment)
    {
        this.fragment = frontBackFragment;
    }

    public void setItems(List<VideoItem> videoItems)
    {
        items.clear();
        if (videoItems != null && !videoItems.isEmpty())
        {
            items.addAll(videoItems);
        }

        notifyDataSetChanged();
    }

    /**
     * Moves an item by swapping it with each neighbour in turn, so the items in between shift by
     * one. Example: moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
     */
    public void moveItem(int fromPosition, int toPosition)
    {
        if (fromPosition < toPosition)
        {
            for (int i = fromPosition; i < toPosition; i++)
            {
                Collections.swap(items, i, i + 1);
            }
        } else
        {
            for (int i = fromPosition; i > toPosition; i--)
            {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyDataSetChanged();
    }

    public List<VideoItem> getItems()
    {
        return items;
    }

    public VideoItem removeItem(final int position)
    {
        // Throws IndexOutOfBoundsException when position is outside the list.
        VideoItem videoItem = items.remove(position);
        notifyDataSetChanged();

        return videoItem;
    }

    public VideoItem getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Reuses a recycled page if there is one and inflates a new layout only when the queue is
        // empty.
        View view = recycledViews.poll();
        if (view == null)
        {
            view = LayoutInflater.from(container.getContext()).inflate(LayoutResources.titem_cp_fb_media, null);
        }
        viewCache.put(position, view);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        VideoItem videoItem = getItem(position);

        AssignImageView imageView = view.findViewById(ViewIds.aiv_cp_fb_media);
        DisplayMetrics metrics = fragment.getResources().getDisplayMetrics();
        imageView.setAssignSize(metrics.widthPixels, metrics.heightPixels);
        // An in-memory cover bitmap wins over the cover path, and a page with neither keeps
        // whatever image its reused view last held.
        if (videoItem.info.coverImage != null)
        {
            imageView.setImageBitmap(videoItem.info.coverImage);
        } else if (!TextUtils.isEmpty(videoItem.video.getCoverPath()))
        {
            Meteor.with(fragment).loadUrlWithPlaceholder(videoItem.video.getCoverPath(), imageView, DrawableIds.bg_img_holder);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        View view = viewCache.get(position);
        viewCache.remove(position);
        container.removeView(view);

        // The view is kept for reuse by instantiateItem unless the queue is already full.
        recycledViews.offer(view);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Every page counts as changed, so notifyDataSetChanged rebuilds all pages after any list
        // change.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
