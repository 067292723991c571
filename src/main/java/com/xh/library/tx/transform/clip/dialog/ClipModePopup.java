/*
 * Shows a popup with three clip modes and reports the tapped one as 1, 2 or 3 to a listener set
 * beforehand. The popup closes after any tap, whether or not a listener is set.
 */
package com.xh.library.tx.transform.clip.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.ViewIds;

public class ClipModePopup extends PopupWindow implements View.OnClickListener {
    private ClipModeSelectListener listener;

    /**
     * The transparent background, together with outside touch and focus, lets a tap outside the
     * popup dismiss it.
     */
    public ClipModePopup(Context context, int width, int height) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(LayoutResources.qpop_clip_select, null);
        setContentView(rootView);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        rootView.findViewById(ViewIds.tv_clip_proportion).setOnClickListener(this);
        rootView.findViewById(ViewIds.tv_clip_free).setOnClickListener(this);
        rootView.findViewById(ViewIds.tv_clip_fixed).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The codes 1, 2 and 3 are the numbers the activity's applyClipMode receives through
            // the mode listener.
            if (view.getId() == ViewIds.tv_clip_proportion) {
                listener.onModeSelected(1);
            } else if (view.getId() == ViewIds.tv_clip_free) {
                listener.onModeSelected(2);
            } else if (view.getId() == ViewIds.tv_clip_fixed) {
                listener.onModeSelected(3);
            }
        }
        dismiss();
    }

    public void showAt(View parent) {
        int w = getWidth();
        // Centers the popup in the parent's padded area. For example, a 1080 parent, a 600 popup
        // and padding of 40 left and 20 right give (1080-600+20)>>1 = 250.
        int x = (parent.getWidth() - w + (parent.getPaddingLeft() - parent.getPaddingRight())) >> 1;
        // The drop-down would sit below the parent, so an offset of minus the parent's top moves
        // it up by that amount.
        int y = -parent.getTop();
        showAsDropDown(parent, x, y);
    }

    public void setListener(ClipModeSelectListener listener) {
        this.listener = listener;
    }
}
