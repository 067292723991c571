/*
 * Integer resource id for the floating dialog style.
 */
package com.xh.library.layout;

public final class StyleRes {
    public static final int QDialog_Float = 2131623936;
}
