/*
 * Lists AudioInfo entries with a play/pause button per row. addAudios appends entries and takes
 * hasMore from the caller instead of counting against a page size. playingPosition picks the row
 * that shows the pause icon. OnlineAudioPlayListener sets it from the listener's toggle result,
 * and OnlineAudioItemClickListener forwards row taps.
 */
package com.xh.show.action.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.service.database.AudioInfo;
import com.xh.show.R;
import com.xh.widget.load.LoadAdapter;

import java.util.ArrayList;
import java.util.List;

public class OnlineAudioAdapter extends LoadAdapter {
    private final List<AudioInfo> audioList = new ArrayList<>();

    private boolean hasMore;

    private LayoutInflater inflater;

    protected OnlineAudioListener listener;

    /**
     * -1 means no row is marked as playing. It is package-visible so the play listener can update
     * it.
     */
    int playingPosition = -1;

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AudioViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    /**
     * hasMore is stored before the null check, so an empty last page still ends paging. The view
     * is notified even when nothing is added.
     */
    public void addAudios(List<AudioInfo> audios, boolean hasMore){
        this.hasMore = hasMore;
        if(audios!=null && !audios.isEmpty()){
            this.audioList.addAll(audios);
        }
        notifyDataSetChanged();
    }

    public AudioViewHolder createViewHolder(ViewGroup parent){
        // Built once from the first parent's context and reused for later rows.
        if(inflater == null){
            inflater = LayoutInflater.from(parent.getContext());
        }
        View convertView = inflater.inflate(R.layout.item_online_audio, null);
        return new AudioViewHolder(convertView);
    }

    public void bindItem(AudioViewHolder holder, final int position) {
        final AudioInfo info = audioList.get(position);
        holder.titleView.setText(info.title);

        int imgId = position == playingPosition ? R.drawable.btn_pause : R.drawable.btn_play;
        holder.statusView.setImageResource(imgId);

        // New listeners on each bind capture the current item and position, so a recycled row acts
        // on its new data.
        holder.statusView.setOnClickListener(new OnlineAudioPlayListener(this, info, position));
        holder.itemView.setOnClickListener(new OnlineAudioItemClickListener(this, info));
    }

    @Override
    public int getDataItemCount() {
        return audioList.size();
    }



    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    @Override
    public void clear() {
        audioList.clear();
    }

    public void resetPlaying(){
        playingPosition = -1;
    }

    public void setListener(OnlineAudioListener listener) {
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
