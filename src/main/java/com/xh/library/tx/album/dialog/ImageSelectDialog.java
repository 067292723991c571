/*
 * Bottom-anchored, full-width dialog that shows image items in a four-column grid whose cells can
 * be dragged to reorder. It passes ImageSelectListener events from its helper classes on to the
 * listener given to setListener. ItemMoveCallback reports reorders, CancelClickListener the close
 * view, and PostLayoutRunnable a confirm after the grid is posted. Items arrive through
 * updateItems, which only has an effect once onCreateView has built the adapter.
 */
package com.xh.library.tx.album.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.album.model.ImageItem;
import com.xh.service.ClickListener;

import java.util.List;

public class ImageSelectDialog extends DialogFragment implements ImageSelectListener, ClickListener {

    private ImageSelectListener listener;
    /**
     * Package-visible so ItemMoveCallback can move items and read the list; null until
     * onCreateView runs.
     */
    ImageSelectAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless floating style is applied in onCreate, before the dialog itself is created.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutResources.tdg_album_image_select, null, false);

        RecyclerView rv = (RecyclerView) root.findViewById(ViewIds.rv_album_image_select);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter receives this dialog as its ImageSelectListener.
        adapter = new ImageSelectAdapter(this);
        rv.setAdapter(adapter);

        // ItemMoveCallback reorders the adapter during a drag and reports the changed order when
        // the item is dropped.
        ItemTouchHelper.Callback callback = new ItemMoveCallback(this);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(rv);

        View ivNext = root.findViewById(ViewIds.iv_album_image_select);
        ivNext.setOnClickListener(new CancelClickListener(this));
        // Defers onConfirm to a later turn of the UI thread's queue through PostLayoutRunnable,
        // instead of calling it during view creation.
        rv.post(new PostLayoutRunnable(this));

        return root;
    }

    public void updateItems(List<ImageItem> items) {
        // Items passed before onCreateView are dropped, because the adapter does not exist yet.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    @Override
    public void onStart() {
        // Size and gravity are set in onStart, when getDialog has a window, and before
        // super.onStart shows it.
        Window window = getDialog().getWindow();
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    public void setListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fm) {
        this.show(fm, "ImageSelectDialog");
    }

    /**
     * Each forwarding method acts only when a listener is set; with no listener the event is
     * dropped.
     */
    @Override
    public void onConfirm() {
        if (listener != null)
            listener.onConfirm();
    }

    @Override
    public void onCancel() {
        if (listener != null)
            listener.onCancel();
    }

    @Override
    public void onItemsChanged(List<ImageItem> items) {
        if (listener != null)
            listener.onItemsChanged(items);
    }

    @Override
    public void onRemove(int position) {
        if (listener != null)
            listener.onRemove(position);
    }
}
