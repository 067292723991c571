/*
 * Backs a RecyclerView grid of images, where each square cell is a quarter of the parent's width
 * and shows the item's bitmap and a remove button. The adapter keeps its own list, fills it in
 * setItems, and getItems returns that same live list. The remove button passes the adapter and the
 * holder's current position to PreviewRemoveListener.
 */
package com.xh.library.tx.album.dialog;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.album.model.ImageItem;
import com.xh.widget.image.AssignImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.PreviewHolder> {

    private final List<ImageItem> items;
    final ImageSelectListener listener;

    public ImageSelectAdapter(ImageSelectListener listener) {
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen here. A null or empty list just clears the grid.
     */
    public void setItems(List<ImageItem> list) {
        this.items.clear();
        if (list != null && !list.isEmpty())
            this.items.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Moves the item at from to index to by adjacent swaps, so each item in between shifts one
     * step, which matches notifyItemMoved. For example, from 0 to 2 on [A,B,C] gives [B,A,C] and
     * then [B,C,A].
     */
    public void moveItem(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++)
                Collections.swap(items, i, i + 1);
        } else {
            for (int i = from; i > to; i--)
                Collections.swap(items, i, i - 1);
        }
        notifyItemMoved(from, to);
    }

    public List<ImageItem> getItems() {
        return items;
    }

    public PreviewHolder createPreviewHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.titem_image_select, null);
        // Integer division, so any remainder pixels of the parent width stay unused.
        int itemSize = parent.getWidth() / 4;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));

        PreviewHolder holder = new PreviewHolder(itemView);
        DisplayMetrics dm = parent.getContext().getResources().getDisplayMetrics();
        // The assign size is set to the full screen dimensions, not to the cell size.
        holder.previewImage.setAssignSize(dm.widthPixels, dm.heightPixels);
        return holder;
    }

    public void bindPreviewHolder(final PreviewHolder holder, int position) {
        ImageItem item = items.get(position);
        // Missing or recycled bitmaps are cleared so that a reused holder does not keep the
        // previous item's picture.
        if (item.hasBitmap())
            holder.previewImage.setImageBitmap(item.getBitmap());
        else
            holder.previewImage.setImageBitmap(null);
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because moves may have changed it since
                // binding. NO_POSITION, for a holder that is detached or pending layout, is
                // ignored.
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION)
                    new PreviewRemoveListener(ImageSelectAdapter.this, current).onClick(v);
            }
        });
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPreviewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {
        bindPreviewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PreviewHolder extends RecyclerView.ViewHolder {
        AssignImageView previewImage;
        ImageView removeButton;

        public PreviewHolder(View view) {
            super(view);
            previewImage = (AssignImageView) view.findViewById(ViewIds.iv_album_image);
            removeButton = (ImageView) view.findViewById(ViewIds.iv_album_remove);
        }
    }
}
