/*
 * Shows a paged list of comments, each row with an avatar, a name, a date, the text and a delete
 * icon. setComments replaces the data and appendComments adds the next page. Both advance
 * pageIndex and set hasMore only when a full page arrives, and both call finishLoad. The delete
 * icon shows only when the CommentListener's current user has an account id equal to the comment's
 * userNo, and its clicks return to that listener through CommentClickListener.
 */
package com.xh.show.action.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.library.cache.meteor.ImageLoader;
import com.xh.library.view.shape.CircleImageView;
import com.xh.service.user.UserInfo;
import com.xh.show.R;
import com.xh.show.action.comment.Comment;
import com.xh.widget.load.LoadAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentAdapter extends LoadAdapter {
    private final List<Comment> comments = new ArrayList<>();
    private ImageLoader imageLoader;
    private SimpleDateFormat dateFormat;

    private boolean hasMore;
    /**
     * Next page to request, starting at 1. It grows by one per full page, and clear resets it to
     * 1.
     */
    private int pageIndex;
    private int pageSize;

    /**
     * Package-visible so CommentClickListener can read it. When it is null, no delete icon is
     * shown.
     */
    CommentListener listener;

    public CommentAdapter(ImageLoader imageLoader, int pageSize){
        this.imageLoader = imageLoader;
        // No time zone is set, so dates use the device default.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        this.pageIndex = 1;
        this.pageSize = pageSize;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    /**
     * With pageSize 20, a page of 20 items leaves pageIndex at 2 and hasMore true. A page of 5
     * leaves pageIndex at 1 and hasMore false. A null or empty list empties the view but keeps the
     * old hasMore.
     */
    public void setComments(List<Comment> comments){
        clear();
        if(comments!=null && !comments.isEmpty()){
            if(comments.size() >= pageSize){
                pageIndex ++;
                hasMore = true;
            } else {
                hasMore = false;
            }
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
        finishLoad();
    }

    /**
     * A null or empty page changes neither the data nor hasMore, but finishLoad still runs so the
     * loading state ends.
     */
    public void appendComments(List<Comment> comments){
        if(comments!=null && !comments.isEmpty()){
            if(comments.size() >= pageSize){
                pageIndex ++;
                hasMore = true;
            } else {
                hasMore = false;
            }
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
        finishLoad();
    }

    @Override
    protected RecyclerView.LayoutParams getRefreshLayoutParams(ViewGroup parent) {
        // Fills the inner height: a 1000px parent with 16px top and bottom padding gives 968px.
        int height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    public CommentViewHolder createViewHolder(ViewGroup parent){
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, null);
        return new CommentViewHolder(convertView);
    }

    public void bindItem(CommentViewHolder holder, int position) {
        Comment comment = comments.get(position);

        // Setting the placeholder first keeps a recycled row from showing the previous avatar
        // while the new image loads.
        holder.avatarView.setImageResource(R.drawable.bg_header_holder);
        imageLoader.loadUrlWithPlaceholder(comment.headImgUrl, holder.avatarView, R.drawable.bg_header_holder);

        if (TextUtils.isEmpty(comment.nickName)) {
            holder.nameView.setText(R.string.action_comment_default_user);
        } else {
            holder.nameView.setText(comment.nickName);
        }
        holder.dateView.setText(formatDate(comment));
        holder.contentView.setText(comment.content);


        UserInfo currentUser = null;
        if(listener!=null && (currentUser = listener.getCurrentUser())!=null){
            boolean deletable = comment.userNo.equals(currentUser.getAccountId());
            holder.deleteView.setVisibility(deletable ? View.VISIBLE : View.GONE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        // A new listener on each bind ties the click to the comment now in this row.
        holder.deleteView.setOnClickListener(new CommentClickListener(this, comment));
    }

    /**
     * Reads commentDate as epoch milliseconds. An empty or non-numeric value throws
     * NumberFormatException, which is caught, so the row shows an empty date.
     */
    private String formatDate(Comment comment){
        String date = "";
        try{
            long longDate = Long.valueOf(comment.commentDate);
            date = dateFormat.format(new Date(longDate));
        }catch(NumberFormatException  e){

        }
        return date;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public int getDataItemCount() {
        return comments.size();
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    @Override
    public void clear() {
        // The next setComments starts counting from page 1 again. hasMore is left unchanged.
        pageIndex = 1;
        comments.clear();
    }


    public void setCommentListener(CommentListener listener) {
        this.listener = listener;
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView dateView;
        TextView contentView;
        ImageView deleteView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView)itemView.findViewById(R.id.iv_user_header);
            nameView = (TextView)itemView.findViewById(R.id.tv_user_name);
            dateView = (TextView)itemView.findViewById(R.id.tv_user_comment_date);
            contentView = (TextView)itemView.findViewById(R.id.tv_comment_content);
            deleteView = (ImageView)itemView.findViewById(R.id.iv_comment_delete);
        }
    }
}
