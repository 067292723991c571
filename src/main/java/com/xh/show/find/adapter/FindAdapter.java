/*
 * Supplies the rows of one featured tab: a round header image, a title whose first #…# run is
 * coloured, a cover image sized to 16:9, a formatted duration and a praise count. Rows arrive
 * through appendData, which FindLoadCallback calls after each network page. The base LoadAdapter
 * reads data rows through getDataItemCount, onCreateDataViewHolder and onBindDataViewHolder, and
 * hasMoreData reports the flag from the last appended page. Tapping a row hands its MediaInfo to
 * MediaClickListener.
 */
package com.xh.show.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.library.cache.meteor.Booster;
import com.xh.library.cache.meteor.Meteor;
import com.xh.library.view.shape.CircleImageView;
import com.xh.service.database.MediaInfo;
import com.xh.show.R;
import com.xh.show.XFragment;
import com.xh.widget.image.MediaImageView;
import com.xh.widget.load.LoadAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 人气发现 Adapter
 */
public class FindAdapter extends LoadAdapter {
    /**
     * Accumulates every appended page in order and is emptied only through clear().
     */
    private final List<MediaInfo> items = new ArrayList<>();
    XFragment fragment;
    private Booster imageLoader;
    private boolean hasMore;

    private LayoutInflater inflater;

    public FindAdapter(XFragment fragment) {
        super();
        this.fragment = fragment;
        imageLoader = Meteor.with(fragment);
    }

    /**
     * Records hasMore and notifies even when data is null or empty, so a preceding clear() is
     * drawn although nothing is added.
     */
    public void appendData(List<MediaInfo> data, boolean hasMore) {
        this.hasMore = hasMore;
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getDataItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        return createHotViewHolder(parent);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder dataHolder, int position) {
        bindHotViewHolder((HotViewHolder) dataHolder, position);
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    /**
     * Empties the list without notifying; FindLoadCallback calls appendData right after, and that
     * call does the notify.
     */
    @Override
    public void clear() {
        items.clear();
    }

    /**
     * Reuses one LayoutInflater created from the first parent. The poster height follows the width
     * at 16:9: a 1080 px parent without padding gives (int)(1080 × 9 / 16) = 607. The width is
     * read when the holder is created, so an unmeasured parent yields a zero-size poster.
     */
    public HotViewHolder createHotViewHolder(ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = inflater.inflate(R.layout.item_find, null);
        HotViewHolder holder = new HotViewHolder(itemView);

        // 海报宽度为父控件内容宽度，高度按 16:9 计算
        int posterWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int posterHeight = (int) (posterWidth * 9f / 16f);
        LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(posterWidth, posterHeight);
        holder.mediaContainer.setLayoutParams(mediaParams);

        return holder;
    }

    /**
     * Placeholders are set before each load so a recycled row does not keep showing the previous
     * item's images. A new MediaClickListener is made on each bind so a click opens the item this
     * row now shows.
     */
    public void bindHotViewHolder(HotViewHolder holder, int position) {
        // 根据position获取数据
        final MediaInfo resource = items.get(position);

        // 设置头像
        holder.headerImage.setImageResource(R.drawable.bg_header_holder);
        imageLoader.loadUrlWithPlaceholder(resource.headerUrl, holder.headerImage, R.drawable.bg_header_holder);

        // 高亮标题中带有 '#' 的字符串
        if (TextUtils.isEmpty(resource.title)) {
            holder.titleText.setText(R.string.app_name);
        } else {
            int numberColor = fragment.getResources().getColor(R.color.colorTextBlue);
            CharSequence text = highlightHashtag(resource.title, numberColor);
            holder.titleText.setText(text);
        }

        // 设置媒体封面
        holder.coverImage.setImageResource(R.drawable.bg_img_holder);
        imageLoader.loadUrlWithPlaceholder(resource.coverUrl, holder.coverImage, R.drawable.bg_img_holder);

        // 设置媒体时长
        String duration = formatDuration(fragment.getActivity(), resource.duration);
        holder.durationText.setText(duration);
        // 设置赞数量
        holder.praiseText.setText(resource.praise);
        // 设置点击事件
        holder.itemView.setOnClickListener(new MediaClickListener(this, resource));
    }

    /**
     * Colours the text from the first '#' to the next '#' inclusive, hence endIndex + 1. For "Hi
     * #fun# day", startIndex is 3 and endIndex is 7, so "#fun#" is coloured. With no second '#',
     * indexOf returns -1 and the plain title is returned.
     */
    private CharSequence highlightHashtag(String title, int color) {
        int startIndex = title.indexOf("#");
        if (startIndex < 0) {
            return title;
        }
        int endIndex = title.indexOf("#", startIndex + 1);
        if (endIndex <= startIndex) {
            return title;
        }

        SpannableString spannable = new SpannableString(title);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannable.setSpan(span, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Turns a seconds string into mm:ss inside the app_duration text. "125" gives min 2 and sec 5,
     * so "02:05". Null or non-numeric input throws NumberFormatException, which is caught and
     * yields "00:00".
     */
    private String formatDuration(Context context, String duration) {
        int lengthInSec;
        try {
            lengthInSec = Integer.valueOf(duration);
        } catch (NumberFormatException e) {
            lengthInSec = 0;
        }
        int min = lengthInSec / 60;
        int sec = lengthInSec - min * 60;
        String durationStr = String.format("%02d:%02d", min, sec);
        return context.getResources().getString(R.string.app_duration, durationStr);
    }

    /**
     * Looks up a row's views once; the cover gets rounded corners of 15 and a dark background, and
     * the play icon is drawn at 75% opacity.
     */
    public static class HotViewHolder extends RecyclerView.ViewHolder {
        CircleImageView headerImage;
        TextView titleText;
        RelativeLayout mediaContainer;
        MediaImageView coverImage;
        private ImageView playIcon;
        TextView durationText;
        TextView praiseText;

        public HotViewHolder(View itemView) {
            super(itemView);
            headerImage = (CircleImageView) itemView.findViewById(R.id.iv_find_user_header);
            titleText = (TextView) itemView.findViewById(R.id.tv_find_media_title);
            mediaContainer = (RelativeLayout) itemView.findViewById(R.id.rl_find_media);
            coverImage = (MediaImageView) itemView.findViewById(R.id.iv_find_media_cover);
            coverImage.setRoundRadius(15f);
            coverImage.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorPrimaryDark));
            playIcon = (ImageView) itemView.findViewById(R.id.iv_find_media_play);
            playIcon.setAlpha(0.75f);
            durationText = (TextView) itemView.findViewById(R.id.tv_find_media_duration);
            praiseText = (TextView) itemView.findViewById(R.id.tv_find_media_praise);
        }
    }

}
