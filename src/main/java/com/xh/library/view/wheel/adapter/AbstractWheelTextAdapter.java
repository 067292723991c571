/*
 * Base WheelViewAdapter that shows each item as a single-line, centred TextView with text from the
 * subclass's getItemText. The empty item gets the same styling with no text, so padding rows keep
 * the same height. Registered DataSetObservers are kept in a list, and the notify methods call
 * each of them, which is how a WheelView learns to rebuild.
 */
package com.xh.library.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract wheel adapter provides common functionality for adapters.
 * 以TextView显示各项文字的适配器
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;

    /**
     * A plain list: registering the same observer twice makes it fire twice, and unregister
     * removes one occurrence.
     */
    private final List<DataSetObserver> datasetObservers = new LinkedList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns text for specified item
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Positions outside the data give null; WheelView asks for them through getEmptyItem
        // instead.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A TextView convert view is reused and anything else is replaced with a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(getItemText(index));
        // Styling is applied after the text, so a subclass overriding configureTextView changes
        // both real and empty rows.
        configureTextView(view);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText("");
        configureTextView(view);
        return view;
    }

    /**
     * Configures text view. Is called for the TEXT_VIEW_ITEM_RESOURCE views.
     */
    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        // setTextSize(float) uses sp, while the 12 px vertical padding is in pixels; one fixed
        // line gives an empty row the same height as a filled one.
        view.setTextSize(18);
        view.setLines(1);
        view.setPadding(0, 12, 0, 12);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }

    @Override
    public void notifyDataChangedEvent() {
        // Calls observers in registration order; WheelView's observer rebuilds on both changed and
        // invalidated events.
        for (DataSetObserver observer : datasetObservers) {
            observer.onChanged();
        }
    }

    @Override
    public void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : datasetObservers) {
            observer.onInvalidated();
        }
    }
}
