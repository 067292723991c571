/*
 * Told which page the filter pager settled on, with that filter's icon id.
 */
package com.xh.library.tx.edit.filter;

public interface FilterPageListener {
    void onFilterChanged(int position, int iconId);
}
