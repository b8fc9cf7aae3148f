package com.netease.fashion.magazine;

/**
 * Layout resource IDs, type byte 0x03, used with setContentView or LayoutInflater.inflate. Entries
 * run from abc_action_bar_decor = 0x7f030000 (entry 0) to xlistview_header = 0x7f03005e (entry
 * 94), making 95 layouts. Unlike in R$id, the values here rise in the same order as the names, but
 * no Java code can rely on that. Each name must match its layout resource name exactly.
 */
public final class R$layout {
    /**
     * Values are inlined into every class that reads them, so any change here needs those classes
     * recompiled.
     */
    public static final int abc_action_bar_decor = 0x7f030000;
    public static final int abc_action_bar_decor_include = 0x7f030001;
    public static final int abc_action_bar_decor_overlay = 0x7f030002;
    public static final int abc_action_bar_home = 0x7f030003;
    public static final int abc_action_bar_tab = 0x7f030004;
    public static final int abc_action_bar_tabbar = 0x7f030005;
    public static final int abc_action_bar_title_item = 0x7f030006;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030007;
    public static final int abc_action_menu_item_layout = 0x7f030008;
    public static final int abc_action_menu_layout = 0x7f030009;
    public static final int abc_action_mode_bar = 0x7f03000a;
    public static final int abc_action_mode_close_item = 0x7f03000b;
    public static final int abc_activity_chooser_view = 0x7f03000c;
    public static final int abc_activity_chooser_view_include = 0x7f03000d;
    public static final int abc_activity_chooser_view_list_item = 0x7f03000e;
    public static final int abc_expanded_menu_layout = 0x7f03000f;
    public static final int abc_list_menu_item_checkbox = 0x7f030010;
    public static final int abc_list_menu_item_icon = 0x7f030011;
    public static final int abc_list_menu_item_layout = 0x7f030012;
    public static final int abc_list_menu_item_radio = 0x7f030013;
    public static final int abc_popup_menu_item_layout = 0x7f030014;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030015;
    public static final int abc_search_view = 0x7f030016;
    public static final int abc_simple_decor = 0x7f030017;
    public static final int action_menu_view = 0x7f030018;
    public static final int activity_launcher = 0x7f030019;
    /**
     * This shares its stem with the menu constant magazine_frament (0x7f0e0003), but the two are
     * distinct resources of different types, told apart by type byte 0x03 versus 0x0e.
     */
    public static final int activity_magazine_frament = 0x7f03001a;
    public static final int base_alert_dialog_layout = 0x7f03001b;
    public static final int base_dot_indicator_item = 0x7f03001c;
    public static final int base_listview = 0x7f03001d;
    public static final int base_toast = 0x7f03001e;
    public static final int base_webview = 0x7f03001f;
    public static final int biz_tie_comment_reply_layout = 0x7f030020;
    public static final int clear_cache_dialog_layout = 0x7f030021;
    public static final int clothing_camera_activity = 0x7f030022;
    public static final int clothing_launcher_activity = 0x7f030023;
    public static final int clothing_result_activity = 0x7f030024;
    public static final int cover_galley_item = 0x7f030025;
    public static final int cover_galley_item_net = 0x7f030026;
    public static final int download_list_sub_item_layout = 0x7f030027;
    public static final int drawer_list_item = 0x7f030028;
    public static final int drawer_list_item_first = 0x7f030029;
    public static final int drawer_list_item_inner = 0x7f03002a;
    public static final int fb_create_feedback = 0x7f03002b;
    public static final int fb_detail_list_item_layout = 0x7f03002c;
    public static final int fb_detail_list_layout = 0x7f03002d;
    public static final int fb_list_item_layout = 0x7f03002e;
    public static final int fb_list_layout = 0x7f03002f;
    public static final int fragment_tabs = 0x7f030030;
    public static final int layout_popupwindow = 0x7f030031;
    /**
     * R$id also has a list_header, with the value 0x7f0b00d2. Both are ints, so mixing them up
     * compiles but inflates or finds the wrong thing.
     */
    public static final int list_header = 0x7f030032;
    public static final int login_activity_layout = 0x7f030033;
    public static final int login_dropdown_item = 0x7f030034;
    public static final int magazine_category_list_header_layout = 0x7f030035;
    public static final int magazine_contents_item = 0x7f030036;
    public static final int magazine_cover_photo_layout = 0x7f030037;
    public static final int magazine_detail_page_layout = 0x7f030038;
    public static final int magazine_download_list_layout = 0x7f030039;
    public static final int magazine_head_ad_webview = 0x7f03003a;
    public static final int magazine_info_adapter = 0x7f03003b;
    public static final int magazine_info_collect_adapter = 0x7f03003c;
    public static final int magazine_info_detailpage = 0x7f03003d;
    public static final int magazine_info_details = 0x7f03003e;
    public static final int magazine_info_pic_picset = 0x7f03003f;
    public static final int magazine_info_video_play_layout = 0x7f030040;
    public static final int magazine_list_activity = 0x7f030041;
    public static final int magazine_list_fragment_layout = 0x7f030042;
    public static final int magazine_list_header_item_layout = 0x7f030043;
    public static final int magazine_list_header_layout = 0x7f030044;
    public static final int magazine_list_item_layout = 0x7f030045;
    public static final int magazine_list_layout = 0x7f030046;
    public static final int magazine_list_sub_item_layout = 0x7f030047;
    public static final int magazine_main_list_item_layout = 0x7f030048;
    public static final int magazine_main_list_layout = 0x7f030049;
    public static final int magazine_online_loading = 0x7f03004a;
    public static final int main_activity_layout = 0x7f03004b;
    public static final int main_fragment = 0x7f03004c;
    public static final int more_adapter_footer_layout = 0x7f03004d;
    public static final int navi_layout = 0x7f03004e;
    public static final int personal_activity_layout = 0x7f03004f;
    public static final int preference_list_fragment = 0x7f030050;
    public static final int profile_take_picture_activity = 0x7f030051;
    public static final int profiles_edit_activity = 0x7f030052;
    public static final int pull_to_refresh_header_horizontal = 0x7f030053;
    public static final int pull_to_refresh_header_vertical = 0x7f030054;
    public static final int qihoo_app_item = 0x7f030055;
    public static final int setting_about_activity = 0x7f030056;
    public static final int setting_fragment = 0x7f030057;
    public static final int settings_preference = 0x7f030058;
    public static final int settings_switch_preference = 0x7f030059;
    public static final int share_weibo_dialog = 0x7f03005a;
    public static final int support_simple_spinner_dropdown_item = 0x7f03005b;
    public static final int tab_widget_item_layout = 0x7f03005c;
    public static final int xlistview_footer = 0x7f03005d;
    public static final int xlistview_header = 0x7f03005e;
}
