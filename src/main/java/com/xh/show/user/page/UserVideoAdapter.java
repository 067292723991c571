/*
 * Holds a growing list of media for a LoadAdapter grid and draws each item as a fixed-size cell
 * with a cover image and a title. addItems appends a batch and records whether more can be loaded,
 * and clear empties the list. Taps and long presses on a cell reach mediaListener through listener
 * objects created at bind time.
 */
package com.xh.show.user.page;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.library.cache.meteor.Booster;
import com.xh.service.database.MediaInfo;
import com.xh.show.R;
import com.xh.widget.load.LoadAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserVideoAdapter extends LoadAdapter {
    /**
     * This list is only appended to or cleared, and positions given to bindItem index straight
     * into it.
     */
    private final List<MediaInfo> items = new ArrayList<>();
    private boolean hasMore;

    private Booster imageLoader;
    /**
     * Package-visible so the cell click listeners can read it when an event fires. While it is
     * null, taps do nothing.
     */
    MediaItemListener mediaListener;

    /**
     * The cell size is cached and recomputed only when the parent's width changes.
     */
    private int lastWidth, itemWidth, itemHeight;

    public UserVideoAdapter(Booster imageLoader, MediaItemListener listener) {
        this.imageLoader = imageLoader;
        this.mediaListener = listener;
    }

    public void addItems(List<MediaInfo> items, boolean hasMore) {
        this.hasMore = hasMore;
        // A null or empty batch still updates hasMore and refreshes the view.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    @Override
    public int getDataItemCount() {
        return items.size();
    }

    @Override
    public void clear() {
        // Does not notify the view. In the load callbacks, the addItems call that follows does
        // that.
        items.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        return createItemHolder(parent);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    public ItemHolder createItemHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int width = parent.getWidth();
        if (lastWidth != width) {
            lastWidth = width;
            itemWidth = parent.getWidth() / 3;
            // A third of the width with a 9:16 portrait height: a 1080-pixel parent gives 360 by
            // 640 cells. Integer division rounds down.
            itemHeight = itemWidth * 16 / 9;
        }
        // Inflated without a parent, so the next line sets the layout parameters explicitly.
        View view = inflater.inflate(R.layout.item_user_page, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        view.setPadding(1, 1, 1, 0);
        return new ItemHolder(view);
    }

    public void bindItem(ItemHolder holder, int position) {
        MediaInfo media = items.get(position);
        imageLoader.loadUrlWithPlaceholder(media.coverUrl, holder.cover, R.drawable.bg_img_holder);
        holder.title.setText(media.title);
        // New listeners are set on every bind, so a reused cell reports the media it currently
        // shows.
        holder.itemView.setOnClickListener(new ItemClickListener(this, media));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, media));
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;

        public ItemHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_item_user_page);
            title = (TextView) itemView.findViewById(R.id.tv_item_user_page);
        }
    }
}
