/*
 * Bottom-anchored, full-width dialog offering six transition types in a three-column grid. The
 * type from the transition_type argument is checked at first. Row clicks go from the adapter to
 * TransitionSelectForwarder, which passes only the type number to the TransitionTypeListener set
 * here. Each onCreateView builds the options fresh from string resources, numbered 1 through 6.
 */
package com.xh.library.tx.album.dialog;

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
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.service.ClickListener;

import java.util.ArrayList;
import java.util.List;

public class TransitionDialog extends DialogFragment implements ClickListener {

    /**
     * Package-visible so TransitionSelectForwarder reads it at click time; setting it after the
     * dialog is shown still takes effect.
     */
    TransitionTypeListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless floating style is applied before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutResources.tdg_album_transition, null, false);
        // Defaults to type 1 when the key is absent. A value outside 1 to 6 matches no option, so
        // no row starts checked.
        int type = getArguments().getInt("transition_type", 1);

        RecyclerView rv = (RecyclerView) root.findViewById(ViewIds.rv_album_transition);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        TransitionAdapter adapter = new TransitionAdapter(buildTransitions(), type);
        // The forwarder reads this dialog's listener on each selection.
        adapter.setListener(new TransitionSelectForwarder(this));
        rv.setAdapter(adapter);

        return root;
    }

    private List<TransitionInfo> buildTransitions() {
        List<TransitionInfo> result = new ArrayList<>();
        // These type numbers are what onTypeSelected receives and what transition_type must match.
        result.add(new TransitionInfo(1, getString(StringResourceIds.tx_transition_lo_ri)));
        result.add(new TransitionInfo(2, getString(StringResourceIds.tx_transition_to_di)));
        result.add(new TransitionInfo(3, getString(StringResourceIds.tx_transition_rotation)));
        result.add(new TransitionInfo(4, getString(StringResourceIds.tx_transition_enlarge)));
        result.add(new TransitionInfo(5, getString(StringResourceIds.tx_transition_narrow)));
        result.add(new TransitionInfo(6, getString(StringResourceIds.tx_transition_fi_fo)));
        return result;
    }

    @Override
    public void onStart() {
        // Size and gravity are set in onStart, when the dialog has a window, and before
        // super.onStart shows it.
        Window window = getDialog().getWindow();
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    public void setListener(TransitionTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fm) {
        show(fm, "TransitionDialog");
    }
}
