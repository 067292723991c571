/*
 * Mutable x/y offset pair, with both values starting at 0.
 */
package com.xh.library.tx.record.model;

public class OffsetParams {
    public int offsetX = 0;
    public int offsetY = 0;
}
