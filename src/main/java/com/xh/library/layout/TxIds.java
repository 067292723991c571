/*
 * Holds compile-time integer constants grouped by name; a final class with no behavior, so code
 * that uses these values gets them inlined.
 */
package com.xh.library.layout;

public final class TxIds {

    public static final int qn_release_tags = 2130903041;

    public static final int qs_color_array = 2130903042;

    public static final int tx_effect_name = 2130903047;

    public static final int tx_effect_progress_color = 2130903048;

    public static final int tx_filter_name = 2130903049;

    public static final int tx_inside_bg_color_array = 2130903050;

    public static final int tx_voice_change = 2130903051;

    public static final int tx_voice_reverb = 2130903052;
}
