/*
 * Supplies a wheel with consecutive integers from minValue to maxValue, inclusive, shown raw or
 * through an optional String.format pattern. Registered as a wheel change listener, it records the
 * newly chosen index in currentItem, and getItem marks that index's view as selected so a colour
 * state list can style it.
 */
package com.xh.library.view.wheel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.library.view.wheel.OnWheelChangedListener;
import com.xh.library.view.wheel.WheelView;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter implements OnWheelChangedListener {
	/** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;
    
    /** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;
    
    // Value
    private int minValue;
    private int maxValue;
    
    /**
     * -1 matches no index, so no view is marked selected until onChanged has run once.
     */
    private int currentItem = -1;
    private int colorStateListId = 0;
    
    // format
    private String format;

    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
    	this(context, minValue, maxValue, null);
    }
    
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }
    
    public void setColorStateListId(int colorStateListId) {
    	this.colorStateListId = colorStateListId;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Index maps linearly: with minValue 5, index 3 gives 8, shown as "08" under format
        // "%02d".
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        // Both ends count: the defaults 0 and 9 give 10 items.
        return maxValue - minValue + 1;
    }
    
    public int getItemNumber(int index) {
    	return minValue + index;
    }
    
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
    	View view = super.getItem(index, convertView, parent);
    	// The selected state lets the colour state list from configureTextView show the current
    	// item differently.
    	if(view != null)
    		view.setSelected(index == currentItem);
        return view;
    }

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		currentItem = newValue;
	}

    @Override
    protected void configureTextView(TextView view) {
		super.configureTextView(view);
		
		// Zero is the unset default, so the text keeps the base styling.
		if(colorStateListId > 0) {
			view.setTextColor(view.getResources().getColorStateList(colorStateListId));
		}
    }
}
