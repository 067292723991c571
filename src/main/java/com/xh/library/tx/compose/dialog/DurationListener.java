/*
 * Callback that receives a duration the user selected, as a long value.
 */
package com.xh.library.tx.compose.dialog;

public interface DurationListener
{

    void onDurationSelected(long duration);
}
