/*
 * Presents the actions passed in its arguments as a four-column grid inside a centred dialog that
 * also has a fork checkbox. A tap goes through ActionClickListener, which reports the action and
 * the checkbox state to actionCallback and then dismisses the dialog. BottomSpaceDecoration reads
 * this dialog's resources for item spacing. Callers must supply arguments with the list under
 * action_list before the view is created.
 */
package com.xh.show.action.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.xh.library.tx.action.ActionAdapter;
import com.xh.library.tx.action.ActionInfo;
import com.xh.service.ClickListener;
import com.xh.show.R;
import com.xh.show.XDialog;

import java.util.ArrayList;

/**
 * 拍摄窗
 */
public class ToCreateDialog extends XDialog implements ClickListener {
    //选择回调
    ActionSelectCallback actionCallback;
    //fork 媒体选项
    CheckBox forkCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.QDialog_Float);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_to_create, null, false);

        // Kept in a field so ActionClickListener can read the checked state when the tap happens.
        forkCheckBox = (CheckBox) dialog.findViewById(R.id.cb_action_fork_media);
        // Arguments must have been set, because getArguments returns null otherwise and this call
        // would throw.
        ArrayList<ActionInfo> actions = getArguments().getParcelableArrayList("action_list");

        RecyclerView rvActions = (RecyclerView) dialog.findViewById(R.id.rv_to_create);
        rvActions.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rvActions.addItemDecoration(new BottomSpaceDecoration(this));

        ActionAdapter actionAdapter = new ActionAdapter(actions);
        actionAdapter.setListener(new ActionClickListener(this));
        rvActions.setAdapter(actionAdapter);

        return dialog;
    }

    @Override
    public void onStart() {
        Window dialogWindow = getDialog().getWindow();
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // The width is nine tenths of the screen width in integer pixels, for example 1080 * 9 /
        // 10 = 972. Multiplying first keeps the fraction from being truncated to zero.
        dialogWindow.getAttributes().width = outMetrics.widthPixels * 9 / 10;
        dialogWindow.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);

        super.onStart();
    }

    /**
     * If this is never called, tapping an action only dismisses the dialog.
     */
    public void setActionCallback(ActionSelectCallback callback) {
        this.actionCallback = callback;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "ToCreateDialog");
    }
}
