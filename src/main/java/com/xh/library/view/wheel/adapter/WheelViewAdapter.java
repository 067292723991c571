package com.xh.library.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
	/**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the view XML
     * tag such as width and height, if no layout parameters was provided against the passed view
     * object.
     *
     * @param index the position of the item within the adapter's data set
     * @param convertView the old view to reuse, if possible. Note: You should check that this view
     *        is non-null and of an appropriate type before using. If it is not possible to convert
     *        this view to display the correct data, this method can create a new view.
     * @param parent the parent ViewGroup that is used for inflation
     * @return the View corresponding to the data at the specified position
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Get a View that displays an empty wheel view item placed externally before
     * first and after last items.
     * @param convertView the old view to reuse if possible. Note: You should check that this view
     *        is non-null and of an appropriate type before using. If it is not possible to convert
     *        this view to display the correct data, this method can create a new view.
     * @param parent the parent ViewGroup that is used for inflation
     * @return the empty View
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
    
    /**
     * Notifies observers about data changing
     */
    void notifyDataChangedEvent();
    
    /**
     * Notifies observers about invalidating data
     */
    void notifyDataInvalidatedEvent();
}
