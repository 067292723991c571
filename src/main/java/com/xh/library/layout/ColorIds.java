/*
 * Integer resource ids for the enable and primary colors.
 */
package com.xh.library.layout;

public final class ColorIds {
    public static final int colorEnable = 2131099649;
    public static final int colorPrimary = 2131099650;
    public static final int colorPrimaryDark = 2131099651;
}
