/*
 * Shows a bottom-anchored comment panel for one media item, three fifths of the screen tall. Every
 * page load goes through loadComments: pull-to-refresh, the adapter's retry click and its
 * load-more callback all call it, and a refresh restarts from page 1. Posting and deleting go
 * through postComment and deleteComment. Both first check login through the hosting
 * PreviewActivity and use the user field that onResume fills. Results come back to helper callback
 * objects that hold this dialog.
 */
package com.xh.show.action.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.library.cache.meteor.Meteor;
import com.xh.service.ClickListener;
import com.xh.service.database.MediaInfo;
import com.xh.service.user.UserInfo;
import com.xh.show.R;
import com.xh.show.XDialog;
import com.xh.show.action.PreviewActivity;
import com.xh.show.action.adapter.CommentAdapter;
import com.xh.show.action.comment.Comment;
import com.xh.show.action.request.CommentListRequest;
import com.xh.show.action.request.CommentPostRequest;
import com.xh.show.action.request.DeleteCommentRequest;
import com.xh.widget.load.LoadAdapter;
import com.xh.widget.load.LoadRecyclerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论弹窗
 */
public class CommentDialog extends XDialog implements SwipeRefreshLayout.OnRefreshListener,
        ClickListener, LoadAdapter.LoadListener, LoadAdapter.RefreshListener {
    /** 视频 */
    MediaInfo media;
    /** 登录用户 */
    UserInfo user;

    //刷新控件
    SwipeRefreshLayout refreshLayout;
    //评论适配器
    CommentAdapter adapter;
    //评论输入框
    EditText commentInput;
    //评论按钮
    TextView submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the floating theme has to be set here in onCreate, before the
        // dialog window is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_comment, null, false);

        // The arguments bundle must hold the media under "media_info". Without it the dialog
        // closes itself and returns the bare layout, leaving adapter and views null, which is why
        // onResume checks adapter.
        media = getArguments().getParcelable("media_info");
        if (media == null) {
            dismissAllowingStateLoss();
            return dialog;
        }

        refreshLayout = (SwipeRefreshLayout) dialog.findViewById(R.id.srl_comment);
        refreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAction);
        refreshLayout.setOnRefreshListener(this);

        LoadRecyclerView recyclerView = (LoadRecyclerView) refreshLayout.findViewById(R.id.lrv_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is where loadComments reads its page index and page size; 20 is passed as
        // its second argument.
        adapter = new CommentAdapter(Meteor.with(this), 20);
        adapter.setRefreshListener(this);
        adapter.setLoadListener(this);
        // Refresh, load-more and per-comment actions are routed back to this dialog through these
        // listener objects.
        adapter.setCommentListener(new CommentAdapterBridge(this));
        recyclerView.setLoadAdapter(adapter);

        //关闭
        dialog.findViewById(R.id.iv_comment_close).setOnClickListener(new DismissClickListener(this));

        //输入框
        commentInput = (EditText) dialog.findViewById(R.id.et_comment);
        //提交按钮
        submitButton = (TextView) dialog.findViewById(R.id.tv_comment_comment);
        // Submit starts disabled; nothing in this method enables it.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new PostClickListener(this));

        //监听输入变化
        commentInput.addTextChangedListener(new CommentTextWatcher(this));

        // The first load uses the adapter's current page index rather than forcing page 1.
        loadComments(media, false);
        return dialog;
    }

    /**
     * Compiles the pattern on every call and returns true as soon as any single character falls in
     * the given range, so "abc中" gives true and an empty string gives false.
     */
    final boolean containsChinese(String text) {
        String zhRegex = "[\u4e00-\u9fa5]";

        Pattern p = Pattern.compile(zhRegex);
        Matcher m = p.matcher(text);

        return m.find();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reread on every resume, so a login finished in another screen is seen before the next
        // post or delete. The cast assumes the host is a PreviewActivity.
        user = ((PreviewActivity) getActivity()).getUserService().getCurrentUser();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 加载评论
     * @param media   指定视频
     * @param refresh 指定刷新
     */
    private void loadComments(MediaInfo media, boolean refresh) {
        // A refresh asks for page 1; otherwise it asks for whatever page index the adapter holds
        // now. The page size always comes from the adapter.
        CommentListRequest request = new CommentListRequest(media, refresh ? 1 : adapter.getPageIndex(), adapter.getPageSize());
        request.setListener(new CommentLoadCallback(this, refresh));

        request.execute();
    }

    @Override
    public void onRefresh() {
        loadComments(media, true);
    }

    @Override
    public void onClick(int clickId) {
        //无数据或加载失败时的刷新点击
        if (clickId == 16711682) {
            // Unlike the load-more path, this retry restarts from page 1.
            loadComments(media, true);
        }
    }

    @Override
    public void onLoad() {
        loadComments(media, false);
    }

    void postComment(MediaInfo media, UserInfo user, String content) {
        // A true result from checkLogin stops the post. A null user after that closes the dialog
        // instead of posting.
        if (((PreviewActivity) getActivity()).checkLogin())
            return;
        if (user == null) {
            dismissAllowingStateLoss();
            return;
        }

        CommentPostRequest request = new CommentPostRequest(media, user, content);
        request.setListener(new CommentPostCallback(this));

        // The button is made unclickable and relabelled before the request starts, blocking repeat
        // taps while it is in flight.
        submitButton.setClickable(false);
        submitButton.setText(R.string.action_commenting);

        request.execute();
    }

    void deleteComment(UserInfo user, MediaInfo media, final Comment comment) {
        // Same login and null-user guards as postComment, in the same order.
        if (((PreviewActivity) getActivity()).checkLogin())
            return;
        if (user == null) {
            dismissAllowingStateLoss();
            return;
        }

        DeleteCommentRequest request = new DeleteCommentRequest(media, user, comment);
        request.setListener(new CommentDeleteCallback(this));

        request.execute();
    }

    @Override
    public void onStart() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        Window dialogWindow = getDialog().getWindow();
        dialogWindow.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Integer math multiplies before dividing, so a 1920-pixel-tall screen gives 5760 / 5 =
        // 1152 pixels.
        dialogWindow.getAttributes().height = outMetrics.heightPixels * 3 / 5;
        dialogWindow.setGravity(Gravity.BOTTOM);

        // Window attributes are changed before super.onStart(), which shows the dialog, so its
        // first layout already uses them.
        super.onStart();
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        // A fixed tag, so the fragment can be looked up again as "CommentDialog".
        show(fragmentManager, "CommentDialog");
    }
}
