/*
 * Popup with three quality levels, high, normal and low, reported as 0, 1 and 2. The level passed
 * to the constructor is shown in the action color. A tap is reported through the listener when one
 * is set, and then the popup closes.
 */
package com.xh.library.tx.transform.clip.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.library.layout.ColorResources;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;

public class QualityPopup extends PopupWindow implements View.OnClickListener {
    private QualitySelectListener listener;

    public QualityPopup(Context context, int quality, int width, int height) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(LayoutResources.qpop_quality_select, null);
        setContentView(rootView);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        rootView.findViewById(ViewIds.tv_quality_high).setOnClickListener(this);
        rootView.findViewById(ViewIds.tv_quality_normal).setOnClickListener(this);
        rootView.findViewById(ViewIds.tv_quality_low).setOnClickListener(this);
        int id;
        // Maps the current quality to its view id; a value outside 0–2 gives 0, so nothing is
        // colored.
        switch (quality) {
            default:
                id = 0;
                break;
            case 0:
                id = ViewIds.tv_quality_high;
                break;
            case 1:
                id = ViewIds.tv_quality_normal;
                break;
            case 2:
                id = ViewIds.tv_quality_low;
                break;
        }
        // Only a matched id gets the color, because 0 stands for no match.
        if (id > 0) {
            ((TextView) rootView.findViewById(id)).setTextColor(context.getResources().getColor(ColorResources.colorAction));
        }
    }

    @Override
    public void onClick(View view) {
        // These codes match the constructor's mapping, so a value passed back into a new popup
        // marks the same item.
        if (listener != null) {
            if (view.getId() == ViewIds.tv_quality_high) {
                listener.onQualitySelected(0);
            } else if (view.getId() == ViewIds.tv_quality_normal) {
                listener.onQualitySelected(1);
            } else if (view.getId() == ViewIds.tv_quality_low) {
                listener.onQualitySelected(2);
            }
        }
        dismiss();
    }

    public void showAt(View parent) {
        int w = getWidth();
        // Centered in the parent's padded width: a 720 parent, a 400 popup and no padding give
        // (720-400)>>1 = 160.
        int x = (parent.getWidth() - w + (parent.getPaddingLeft() - parent.getPaddingRight())) >> 1;
        int y = -parent.getTop();
        showAsDropDown(parent, x, y);
    }

    public void setListener(QualitySelectListener listener) {
        this.listener = listener;
    }
}
