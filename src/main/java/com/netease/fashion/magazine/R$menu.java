package com.netease.fashion.magazine;

/**
 * Menu resource IDs, type byte 0x0e, used with MenuInflater.inflate. Passing a layout or id
 * constant instead still compiles.
 */
public final class R$menu {
    public static final int download_menu = 0x7f0e0000;
    public static final int feedback_list_menu = 0x7f0e0001;
    public static final int info_details = 0x7f0e0002;
    public static final int magazine_frament = 0x7f0e0003;
    public static final int main = 0x7f0e0004;
    public static final int main_menu = 0x7f0e0005;
    public static final int mydownload = 0x7f0e0006;
    public static final int pc_submenu = 0x7f0e0007;
    public static final int profiles_edit_menu = 0x7f0e0008;
    public static final int webview_menu = 0x7f0e0009;
}
