/*
 * Bottom-anchored, full-width dialog that shows the ActionInfo list from its arguments as a
 * four-column grid. onCreateView wires the chain: an ActionAdapter item tap goes to
 * DialogActionListener, then to the selectionListener set here, and then the dialog dismisses
 * itself.
 */
package com.xh.library.tx.action;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

import java.util.ArrayList;

public class MoreActionDialog extends DialogFragment implements ClickListener {
    /**
     * Read at click time by DialogActionListener, so it can be set after the dialog is shown; if
     * it is null, a tap only closes the dialog.
     */
    OnMoreActionSelectedListener selectionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.qdg_more_action, null, false);

        // Requires arguments set before showing, holding an ArrayList of ActionInfo under the key
        // action_list.
        Bundle arguments = getArguments();
        ArrayList<ActionInfo> actionList = arguments.getParcelableArrayList("action_list");
        RecyclerView rvMoreAction = (RecyclerView)view.findViewById(ViewIds.rv_more_action);
        rvMoreAction.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rvMoreAction.addItemDecoration(new BottomSpaceDecoration(this));
        ActionAdapter adapter = new ActionAdapter(actionList);
        adapter.setListener(new DialogActionListener(this));
        rvMoreAction.setAdapter(adapter);

        return view;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        // Written into the window's attributes before super.onStart, which shows the dialog, so it
        // opens at full width and content height.
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.BOTTOM);

        super.onStart();
    }

    public void setSelectionListener(OnMoreActionSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "MoreActionDialog");
    }
}
