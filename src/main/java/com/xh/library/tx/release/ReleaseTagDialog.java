/*
 * Bottom-anchored dialog fragment that lets the user pick tags from a four-column grid. Its
 * arguments give the tag array, any earlier selection and the allowed count range, which defaults
 * to 1 to 3. TagAdapter holds the selection and TagClickListener keeps it within the range. The
 * cancel and confirm buttons both close the dialog, and confirm first passes the selection to
 * listener.
 */
package com.xh.library.tx.release;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;

import java.util.ArrayList;

/**
 * 标签Dialog
 *
 */
public class ReleaseTagDialog extends DialogFragment {

    /**
     * Receives the confirmed tags. It is set by the caller and may be null, in which case
     * confirming only closes the dialog.
     */
    TagSelectListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutResources.qdg_release_tag, null, false);
        Bundle arguments = getArguments();
        // When tag_selected is absent or empty, the adapter preselects the first entry of
        // tag_array, so the array needs at least one tag.
        String[] tags = arguments.getStringArray("tag_array");
        ArrayList<String> selecteds = arguments.getStringArrayList("tag_selected");
        int minSelected = arguments.getInt("tag_selected_min", 1);
        int maxSelected = arguments.getInt("tag_selected_max", 3);


        RecyclerView gv = (RecyclerView) contentView.findViewById(ViewIds.rv_release_tag);
        gv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        TagAdapter adapter = new TagAdapter(tags, selecteds, minSelected, maxSelected);
        gv.setAdapter(adapter);

        contentView.findViewById(ViewIds.tv_select_tag_cancel).setOnClickListener(new CancelClickListener(this));
        contentView.findViewById(ViewIds.tv_select_tag_confirm).setOnClickListener(new ConfirmClickListener(this, adapter));
        return contentView;
    }

    @Override
    public void onStart() {
        // The width, height and gravity are set before super.onStart, which shows the dialog, so
        // it opens full-width at the bottom.
        Window window = getDialog().getWindow();
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        super.onStart();
    }
}
