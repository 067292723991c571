/*
 * Shows a full-width bottom dialog with five share targets and forwards each tap to a
 * ShareListener set by the caller. onCreate picks the frameless floating style, and onCreateView
 * inflates the layout and binds every target to this dialog's onClick. onStart sizes and anchors
 * the window before the base class starts the dialog. Taps do nothing while no listener is set.
 */
package com.xh.show.action.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.xh.service.ClickListener;
import com.xh.show.R;
import com.xh.show.XDialog;

/**
 * 分享窗
 */
public class ShareDialog extends XDialog implements View.OnClickListener, ClickListener {
    private ShareListener shareListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the window size set in onStart decides the
        // dialog's size.
        View dialog = inflater.inflate(R.layout.dialog_share, null, false);

        dialog.findViewById(R.id.ll_share_wxf).setOnClickListener(this);
        dialog.findViewById(R.id.ll_share_wxm).setOnClickListener(this);
        dialog.findViewById(R.id.ll_share_qqf).setOnClickListener(this);
        dialog.findViewById(R.id.ll_share_qqz).setOnClickListener(this);
        dialog.findViewById(R.id.ll_share_more).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        // The window attributes are written before super.onStart, which starts and shows the
        // dialog, so they are in place when it appears.
        dialogWindow.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);

        super.onStart();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; an id not listed here has no effect.
        switch (view.getId()) {
            case R.id.ll_share_wxf:
                if (shareListener != null)
                    shareListener.shareWeChatFriend();
                break;
            case R.id.ll_share_wxm:
                if (shareListener != null)
                    shareListener.shareWeChatMoments();
                break;
            case R.id.ll_share_qqf:
                //share to qq friend
                if (shareListener != null)
                    shareListener.shareQqFriend();
                break;
            case R.id.ll_share_qqz:
                if (shareListener != null)
                    shareListener.shareQqZone();
                break;
            case R.id.ll_share_more:
                if (shareListener != null)
                    shareListener.shareMore();
                break;
        }
    }

    /**
     * The listener may stay null; every branch of onClick checks it before calling.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        // Uses a fixed tag, so the fragment manager can find this dialog by that name.
        show(fragmentManager, "ShareDialog");
    }
}
