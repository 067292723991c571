/*
 * Integer resource ids for the dialog float animations.
 */
package com.xh.library.layout;

public final class AnimResources {
    public static final int dialog_float_down = 2130968576;
    public static final int dialog_float_up = 2130968577;
}
