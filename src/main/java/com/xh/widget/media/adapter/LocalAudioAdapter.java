/*
 * Lists local audio items as rows of names, on top of the paging and selection logic of
 * LocalMediaAdapter. Tapping a row replaces the whole selection with that one item and reports it
 * to the listener. This happens directly rather than through select(), so neither the maximum
 * count nor onPreSelect is consulted.
 */
package com.xh.widget.media.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.widget.R;
import com.xh.widget.media.model.LocalAudio;
import com.xh.widget.media.model.LocalMedia;

public class LocalAudioAdapter extends LocalMediaAdapter<LocalAudioAdapter.HotViewHolder> {
    public LocalAudioAdapter(Context context, int maxSelectedNum, int pageSize) {
        super(context, maxSelectedNum, pageSize);
    }

    @Override
    public HotViewHolder onCreateDataViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        // The layout is inflated with a null root, so the RecyclerView supplies default layout
        // params when it adds the row.
        View v = layoutInflater.inflate(R.layout.wi_local_audio, null);
        HotViewHolder holder = new HotViewHolder(v);
        return holder;
    }

    @Override
    public void onBindDataViewHolder(HotViewHolder holder, int position) {
        // The position indexes mMediaList, which holds only the items that passed isValid in
        // finishLoad.
        final LocalMedia media = mMediaList.get(position);
        holder.mmTVInfo.setText(media.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedMediaList.clear();
                mSelectedMediaList.add(media);
                if (mSelectChangedListener != null)
                    mSelectChangedListener.onSelectChanged(mSelectedMediaList);
            }
        });
    }

    @Override
    public Class<? extends LocalMedia> getMediaClass() {
        return LocalAudio.class;
    }

    public static class HotViewHolder extends RecyclerView.ViewHolder {
        TextView mmTVInfo;

        public HotViewHolder(View itemView) {
            super(itemView);
            mmTVInfo = (TextView) itemView.findViewById(R.id.tv_item_info);
        }
    }
}
