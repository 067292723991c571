/*
 * Integer resource ids for the action and enable colors.
 */
package com.xh.library.layout;

public final class ColorResources {
    public static final int colorAction = 2131099648;
    public static final int colorEnable = 2131099649;
}
