/*
 * Lists local media with a play/pause button per row. appendMedia adds a page, keeps only items
 * whose isValid() is true, and sets hasMore only for a full page. playingPosition picks the row
 * that shows the pause icon. LocalAudioPlayListener sets it from the listener's toggle result, and
 * LocalAudioItemClickListener forwards row taps.
 */
package com.xh.show.action.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.show.R;
import com.xh.widget.load.LoadAdapter;
import com.xh.widget.media.model.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class LocalAudioAdapter extends LoadAdapter {
    private final List<LocalMedia> mediaList = new ArrayList<LocalMedia>();

    private boolean hasMore;
    private int pageIndex;
    private int pageSize;

    private LayoutInflater inflater;

    protected LocalAudioListener listener;

    /**
     * -1 means no row is marked as playing. It is package-visible so the play listener can set it.
     */
    int playingPosition = -1;

    public LocalAudioAdapter(int pageSize){
        this.pageSize = pageSize;
    }

    /**
     * hasMore is cleared first, so a short, empty or null page ends paging. The size test counts
     * items before filtering, so a full page with invalid entries still sets hasMore. pageIndex
     * grows by pageSize: with pageSize 20, two full pages take it from 0 to 40. A pageSize of zero
     * or less never sets hasMore.
     */
    public final void appendMedia(List<LocalMedia> media){
        hasMore = false;
        if(media!=null && !media.isEmpty()){
            if(pageSize > 0 && media.size() >= pageSize){
                pageIndex += pageSize;
                hasMore = true;
            }
            for(LocalMedia mmm : media){
                if(mmm.isValid()){
                    mediaList.add(mmm);
                }
            }
            notifyDataSetChanged();
        }
        finishLoad();
    }


    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AudioViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public AudioViewHolder createViewHolder(ViewGroup parent){
        // The inflater is built once from the first parent's context and reused.
        if(inflater == null){
            inflater = LayoutInflater.from(parent.getContext());
        }
        View convertView = inflater.inflate(R.layout.item_online_audio, null);
        return new AudioViewHolder(convertView);
    }

    public void bindItem(AudioViewHolder holder, final int position) {
        final LocalMedia item = mediaList.get(position);
        holder.titleView.setText(item.name);

        // Every notifyDataSetChanged rebinds all rows, so this comparison keeps the icons in step
        // with playingPosition.
        int imgId = position == playingPosition ? R.drawable.btn_pause : R.drawable.btn_play;
        holder.statusView.setImageResource(imgId);

        holder.statusView.setOnClickListener(new LocalAudioPlayListener(this, item, position));
        holder.itemView.setOnClickListener(new LocalAudioItemClickListener(this, item));

    }


    @Override
    public int getDataItemCount() {
        return mediaList.size();
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final int getPageSize() {
        return pageSize;
    }

    @Override
    public void clear() {
        mediaList.clear();
    }

    public void resetPlaying(){
        playingPosition = -1;
    }

    public void setListener(LocalAudioListener listener) {
        this.listener = listener;
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView statusView;

        public AudioViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv_item_info);
            statusView = (ImageView)itemView.findViewById(R.id.iv_item_status);
        }
    }
}
