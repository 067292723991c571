/*
 * Shows a bottom-anchored dialog where a duration is typed or stepped, then handed to a
 * DurationListener on confirm. onCreateView reads the title and bounds from the arguments. A text
 * watcher keeps the field inside [minDuration, maxDuration] by rewriting any value that falls
 * outside. The minus and plus buttons step the value by 1000 and clamp it, and confirm clamps it
 * again before calling the listener. Cancel and confirm both close the dialog, and if no listener
 * is set when confirm is pressed, the choice is dropped.
 */
package com.xh.library.tx.compose.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;

public class DurationDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Used by the text watcher, the step buttons and confirm; it is assigned in onCreateView, so
     * those paths only work once the view exists.
     */
    EditText editText;

    private DurationListener listener;
    private long minDuration;
    private long maxDuration;

    public void setDurationListener(DurationListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No frame, so the window look comes from the given style; it has to be set in onCreate,
        // before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleRes.QDialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(LayoutResources.qdg_duration, null, false);

        // Arguments must be present; when keys are missing the bounds default to 0 and 10000 and
        // the start value to 0.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        minDuration = bundle.getLong("min_duration", 0);
        maxDuration = bundle.getLong("max_duration", 10 * 1000);
        long curDuration = bundle.getLong("cur_duration");

        TextView textView = rootView.findViewById(ViewIds.tv_qdg_duration_title);
        textView.setText(title);

        editText = rootView.findViewById(ViewIds.et_qdg_duration);
        editText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Clearing the field puts minDuration back instead of leaving it blank. Each
                // setText here fires this watcher again, which then sees an in-range value and
                // changes nothing.
                if (TextUtils.isEmpty(editable))
                {
                    editText.setText(String.valueOf(minDuration));
                } else
                {
                    long duration = 0;
                    try
                    {
                        // Text that does not parse as a long leaves duration at 0, which is then
                        // checked against the bounds like a typed 0.
                        duration = Long.valueOf(editable.toString());
                    } catch (NumberFormatException ignore)
                    {

                    }
                    // Example with bounds 0 and 10000: typing 12000 rewrites the field to 10000.
                    if (duration > maxDuration)
                    {
                        editText.setText(String.valueOf(maxDuration));
                    } else if (duration < minDuration)
                    {
                        editText.setText(String.valueOf(minDuration));
                    }
                }
            }
        });
        // Set after the watcher is attached, so an out-of-range start value is clamped at once.
        editText.setText(String.valueOf(curDuration));

        ImageView subButton = rootView.findViewById(ViewIds.iv_qdg_duration_sub);
        subButton.setOnClickListener(this);

        ImageView addButton = rootView.findViewById(ViewIds.iv_qdg_duration_add);
        addButton.setOnClickListener(this);

        TextView cancelButton = rootView.findViewById(ViewIds.tv_duration_cancel);
        cancelButton.setOnClickListener(this);

        TextView confirmButton = rootView.findViewById(ViewIds.tv_duration_confirm);
        confirmButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == ViewIds.iv_qdg_duration_sub)
        {
            decreaseDuration();
        } else if (id == ViewIds.iv_qdg_duration_add)
        {
            increaseDuration();
        } else if (id == ViewIds.tv_duration_cancel)
        {
            // dismissAllowingStateLoss closes the dialog even if the host's state was already
            // saved.
            dismissAllowingStateLoss();
        } else if (id == ViewIds.tv_duration_confirm)
        {
            // The listener is called before the dialog is dismissed.
            confirmDuration();
            dismissAllowingStateLoss();
        }
    }

    private void decreaseDuration()
    {
        long curDuration = getCurrentDuration();
        // Example: 500 with a minimum of 0 gives -500, which is clamped to 0.
        long resultDuration = curDuration - 1000;
        if (resultDuration < minDuration)
        {
            resultDuration = minDuration;
        }
        editText.setText(String.valueOf(resultDuration));
    }

    private void increaseDuration()
    {
        long curDuration = getCurrentDuration();
        long resultDuration = curDuration + 1000;
        if (resultDuration > maxDuration)
        {
            resultDuration = maxDuration;
        }
        editText.setText(String.valueOf(resultDuration));
    }

    private void confirmDuration()
    {
        if (listener != null)
        {
            long currentDuration = getCurrentDuration();
            // Clamps again in case the field holds text the watcher let through, such as
            // unparsable text read as 0.
            if (currentDuration < minDuration)
            {
                currentDuration = minDuration;
            } else if (currentDuration > maxDuration)
            {
                currentDuration = maxDuration;
            }
            listener.onDurationSelected(currentDuration);
        }
    }

    private long getCurrentDuration()
    {
        String durationString = editText.getText().toString();
        long currentDuration = 0;
        try
        {
            currentDuration = Long.valueOf(durationString);
        } catch (NumberFormatException ignore)
        {

        }
        return currentDuration;
    }

    @Override
    public void onStart()
    {
        Window window = getDialog().getWindow();
        // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, giving full width and a
        // height that fits the content, pinned to the bottom; they are set before super.onStart
        // shows the window.
        window.getAttributes().width = -1;
        window.getAttributes().height = -2;
        window.setGravity(Gravity.BOTTOM);
        super.onStart();
    }
}
