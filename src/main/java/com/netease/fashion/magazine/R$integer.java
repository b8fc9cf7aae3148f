package com.netease.fashion.magazine;

/**
 * These are IDs of integer resources, type byte 0x0c, not the integers themselves. Read each
 * number through Resources.getInteger.
 */
public final class R$integer {
    public static final int abc_max_action_buttons = 0x7f0c0000;
    public static final int default_circle_indicator_orientation = 0x7f0c0001;
    public static final int default_title_indicator_footer_indicator_style = 0x7f0c0002;
    public static final int default_title_indicator_line_position = 0x7f0c0003;
    public static final int default_underline_indicator_fade_delay = 0x7f0c0004;
    public static final int default_underline_indicator_fade_length = 0x7f0c0005;
    public static final int preference_fragment_scrollbarStyle = 0x7f0c0006;
}
