/*
 * Backs a directory picker in a RecyclerView: the first row is always the current directory and
 * the remaining rows are its subdirectories. updateFileList replaces the whole list. Each bound
 * row reports its File to the selection listener on click, so the caller must tell the header row
 * apart from a child row.
 */
package com.xh.widget.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.widget.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFileAdapter extends RecyclerView.Adapter<LocalFileAdapter.FileViewHolder> {

    OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Index 0 holds the current directory; indices 1 and up hold the children in the order they
     * were given.
     */
    private final List<File> mFileList = new ArrayList<>();

    public LocalFileAdapter(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void updateFileList(File currentDir, List<File> files) {
        mFileList.clear();
        mFileList.add(currentDir);
        // With null or empty children the list still has one row, so the current directory stays
        // visible and clickable.
        if (files != null && !files.isEmpty()) {
            mFileList.addAll(files);
        }
        // The whole list is replaced, so a full refresh is signalled rather than per-item changes.
        notifyDataSetChanged();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wi_local_file, null);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        final File file = mFileList.get(position);
        if (position == 0) {// 当前目录
            // The header row shows the full absolute path; child rows show only their name.
            holder.mmFileName.setText(file.getAbsolutePath());
            holder.mmFileIcon.setImageResource(R.drawable.wic_directory_in);
        } else {
            holder.mmFileName.setText(file.getName());
            holder.mmFileIcon.setImageResource(R.drawable.wic_directory_out);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, not when the row is bound.
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(file);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFileList.size();
    }

    public interface OnItemSelectedListener {

        void onItemSelected(File file);
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {

        ImageView mmFileIcon;
        TextView mmFileName;

        public FileViewHolder(View itemView) {
            super(itemView);
            mmFileIcon  = (ImageView) itemView.findViewById(R.id.iv_file_icon);
            mmFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
        }
    }
}
