/*
 * Feeds the front-back screen's horizontal thumbnail strip from the page adapter's items, so both
 * views read one list. Each cell is one fifth of the strip's width, shows the clip's cover, and
 * dims every cell except selectedIndex. Taps on a cover or its remove button go to listener
 * objects that get this adapter and the bound position. moveItem reorders the shared list and
 * animates the move.
 */
package com.xh.library.tx.compose.fragment;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.library.cache.meteor.Meteor;
import com.xh.library.layout.DrawableIds;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.compose.clip.VideoItem;
import com.xh.widget.image.AssignImageView;

import java.util.List;

public class FrontBackPreviewAdapter extends RecyclerView.Adapter
{
    final FrontBackFragment fragment;

    private final FrontBackPageAdapter pageAdapter;
    /**
     * Index of the highlighted cell; setting it rebinds every cell so the old highlight clears.
     */
    private int selectedIndex = 0;

    public FrontBackPreviewAdapter(FrontBackFragment fragment, FrontBackPageAdapter pageAdapter)
    {
        this.fragment = fragment;
        this.pageAdapter = pageAdapter;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void moveItem(int fromPosition, int toPosition)
    {
        pageAdapter.moveItem(fromPosition, toPosition);
        // The list is changed first so that positions match when the move is announced.
        notifyItemMoved(fromPosition, toPosition);
    }

    public List<VideoItem> getItems()
    {
        return pageAdapter.getItems();
    }

    public static class PreviewHolder extends RecyclerView.ViewHolder
    {
        AssignImageView imageView;
        AssignImageView selectMask;
        ImageView removeButton;

        public PreviewHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.iv_cp_fb_media);
            selectMask = itemView.findViewById(ViewIds.aiv_cp_fb_select);
            removeButton = itemView.findViewById(ViewIds.iv_cp_fb_remove);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createPreviewHolder(parent, viewType);
    }

    public PreviewHolder createPreviewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without a parent, so the layout params are set here; for example, a 1080 px
        // wide strip gives 216 px cells.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.titem_cp_fb_preview, null);
        int columnCount = 5;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() / columnCount, RecyclerView.LayoutParams.WRAP_CONTENT));

        PreviewHolder previewHolder = new PreviewHolder(itemView);

        DisplayMetrics metrics = fragment.getResources().getDisplayMetrics();
        // Both images get the screen size as their assign size.
        previewHolder.imageView.setAssignSize(metrics.widthPixels, metrics.heightPixels);
        previewHolder.selectMask.setAssignSize(metrics.widthPixels, metrics.heightPixels);

        return previewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindPreview((PreviewHolder) holder, position);
    }

    public void bindPreview(PreviewHolder previewHolder, final int position)
    {
        VideoItem videoItem = pageAdapter.getItem(position);
        // An in-memory cover bitmap comes first; otherwise the cover path is loaded with a
        // placeholder. If there is neither, the image is left as it was.
        if (videoItem.info.coverImage != null)
        {
            previewHolder.imageView.setImageBitmap(videoItem.info.coverImage);
        } else if (!TextUtils.isEmpty(videoItem.video.getCoverPath()))
        {
            Meteor.with(fragment)
                  .loadUrlWithPlaceholder(videoItem.video.getCoverPath(), previewHolder.imageView, DrawableIds.bg_img_holder);
        }

        if (selectedIndex == position)
        {
            previewHolder.selectMask.setBackgroundColor(Color.TRANSPARENT);
        } else
        {
            // Unselected cells get a black mask with alpha 0x8f, about 56 percent opaque.
            previewHolder.selectMask.setBackgroundColor(0x8f000000);
        }

        // Fresh listeners are made on each bind and capture the position of that bind.
        previewHolder.imageView.setOnClickListener(new PreviewSelectClickListener(this, position));
        previewHolder.removeButton.setOnClickListener(new PreviewRemoveClickListener(this, position));
    }

    @Override
    public int getItemCount()
    {
        // The count comes from the page adapter, so the strip and pager always show the same
        // number of clips.
        return pageAdapter.getCount();
    }
}
