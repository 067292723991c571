/*
 * Drop-down menu of four scale choices that highlights the current choice and reports a tapped
 * choice as an index from 0 to 3. The constructor inflates the layout and maps the selected index
 * to a row id. onClick maps a row id back to an index in the same order, passes it to the listener
 * given to setListener, and closes the popup. showAtAnchor places the popup horizontally centered
 * under an anchor view.
 */
package com.xh.library.tx.transform.gif.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.library.layout.ColorResources;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;

public class ScalePopupWindow extends PopupWindow implements View.OnClickListener {

    private OnScaleSelectListener listener;

    public ScalePopupWindow(Context context, int selected, int width, int height) {
        View root = LayoutInflater.from(context).inflate(LayoutResources.qpop_scale_select, null);

        setContentView(root);
        setWidth(width);
        setHeight(height);
        // A background drawable, here a transparent one, is needed together with
        // setOutsideTouchable for a touch outside the popup to dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        root.findViewById(ViewIds.tv_scale_1).setOnClickListener(this);
        root.findViewById(ViewIds.tv_scale_05).setOnClickListener(this);
        root.findViewById(ViewIds.tv_scale_025).setOnClickListener(this);
        root.findViewById(ViewIds.tv_scale_0125).setOnClickListener(this);

        // Stays -1 when selected is outside 0 to 3, so no row is highlighted.
        int selectedId = -1;

        switch (selected) {
            case 0:
                selectedId = ViewIds.tv_scale_1;
                break;
            case 1:
                selectedId = ViewIds.tv_scale_05;
                break;
            case 2:
                selectedId = ViewIds.tv_scale_025;
                break;
            case 3:
                selectedId = ViewIds.tv_scale_0125;
                break;
        }

        if (selectedId > 0) {
            ((TextView) root.findViewById(selectedId)).setTextColor(context.getResources().getColor(ColorResources.colorAction));
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Indexes must match the constructor's switch, from tv_scale_1 as 0 to tv_scale_0125
            // as 3.
            if (view.getId() == ViewIds.tv_scale_1) {
                listener.onScaleSelected(0);
            } else if (view.getId() == ViewIds.tv_scale_05) {
                listener.onScaleSelected(1);
            } else if (view.getId() == ViewIds.tv_scale_025) {
                listener.onScaleSelected(2);
            } else if (view.getId() == ViewIds.tv_scale_0125) {
                listener.onScaleSelected(3);
            }
        }
        // Closes on every click, even when no listener is set.
        dismiss();
    }

    public void showAtAnchor(View anchor) {
        int width = getWidth();
        // The x offset centers the popup over the anchor's padded content. For an anchor 200 wide
        // and a popup 120 wide with no padding, (200 - 120) >> 1 = 40.
        showAsDropDown(anchor, (anchor.getWidth() - width + anchor.getPaddingLeft() - anchor.getPaddingRight()) >> 1, anchor.getTop());
    }

    public void setListener(OnScaleSelectListener listener) {
        this.listener = listener;
    }
}
