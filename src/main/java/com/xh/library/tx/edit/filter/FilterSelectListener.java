/*
 * Notified with the position of a filter picked in the list.
 */
package com.xh.library.tx.edit.filter;

public interface FilterSelectListener {
    void onFilterSelected(int position);
}
