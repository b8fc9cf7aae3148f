package com.netease.fashion.magazine;

/**
 * Resource IDs for views and other id resources. Each value packs three fields: the top byte 0x7f
 * marks the application package, the next byte 0x0b is the id type, and the low 16 bits are the
 * entry index. For example, about = 0x7f0b011b is entry 0x011b (283), which is 2131427611 in
 * decimal. Each name must match an android:id name in the layout and menu XML exactly. Each value
 * must match the packaged resource table. Changing either side alone makes lookups find a
 * different resource or none at all.
 */
public final class R$id {
    /**
     * These are compile-time constants, so Java copies each value into every class that reads it.
     * When a value changes, every class that refers to it must be recompiled, or it keeps looking
     * up the old number. All values are positive because the package byte 0x7f leaves the sign bit
     * clear, and 0 is never a valid resource ID.
     */
    public static final int about = 0x7f0b011b;
    public static final int about_image = 0x7f0b011c;
    public static final int account = 0x7f0b009d;
    public static final int account_zone = 0x7f0b009c;
    public static final int accounttext_layout = 0x7f0b008a;
    public static final int action_app_recommend = 0x7f0b013d;
    public static final int action_bar = 0x7f0b002c;
    /**
     * Lines are sorted by name, not by value. This entry is index 0x0000, while its neighbours sit
     * in the 0x002a to 0x0034 range. Reordering lines therefore changes nothing, and a line's
     * position tells nothing about its number.
     */
    public static final int action_bar_activity_content = 0x7f0b0000;
    public static final int action_bar_container = 0x7f0b002b;
    public static final int action_bar_overlay_layout = 0x7f0b002f;
    public static final int action_bar_root = 0x7f0b002a;
    public static final int action_bar_subtitle = 0x7f0b0033;
    public static final int action_bar_title = 0x7f0b0032;
    public static final int action_change_clothing = 0x7f0b013b;
    public static final int action_collection = 0x7f0b0141;
    public static final int action_context_bar = 0x7f0b002d;
    public static final int action_download = 0x7f0b0131;
    public static final int action_downloaded = 0x7f0b0140;
    public static final int action_exit = 0x7f0b0138;
    public static final int action_login = 0x7f0b0142;
    public static final int action_menu_divider = 0x7f0b0001;
    public static final int action_menu_presenter = 0x7f0b0002;
    public static final int action_mode_close_button = 0x7f0b0034;
    public static final int action_overflow = 0x7f0b013a;
    public static final int action_profiles = 0x7f0b0139;
    public static final int action_select_all = 0x7f0b0130;
    public static final int action_setting = 0x7f0b013e;
    public static final int action_take_photo = 0x7f0b013c;
    public static final int activity_chooser_view_content = 0x7f0b0035;
    public static final int ad_container = 0x7f0b004d;
    public static final int add = 0x7f0b0132;
    public static final int again_loading = 0x7f0b00e7;
    public static final int always = 0x7f0b0016;
    public static final int anthor = 0x7f0b00e3;
    public static final int back = 0x7f0b0071;
    public static final int back_button = 0x7f0b00f1;
    public static final int backgrondView = 0x7f0b006e;
    public static final int base_loading_icon = 0x7f0b00c5;
    public static final int base_loading_progressbar = 0x7f0b00c4;
    public static final int beginning = 0x7f0b0012;
    public static final int both = 0x7f0b001b;
    public static final int bottom = 0x7f0b0028;
    public static final int bottom_image = 0x7f0b004e;
    public static final int bottom_wisdom = 0x7f0b00e2;
    public static final int btns = 0x7f0b0124;
    public static final int button_bar = 0x7f0b00f0;
    public static final int cache = 0x7f0b011f;
    public static final int cache_text = 0x7f0b006a;
    public static final int camera = 0x7f0b0073;
    public static final int cameraView = 0x7f0b006d;
    public static final int camera_zone = 0x7f0b006c;
    public static final int cancel = 0x7f0b0061;
    public static final int catalog = 0x7f0b00df;
    public static final int checkbox = 0x7f0b003d;
    public static final int clear_account = 0x7f0b009e;
    public static final int clear_nickname = 0x7f0b00fa;
    public static final int clear_pwd = 0x7f0b00a1;
    public static final int close = 0x7f0b00f7;
    public static final int clothing_action = 0x7f0b0080;
    public static final int clothing_ad_image = 0x7f0b007c;
    public static final int clothing_bottom_text = 0x7f0b007f;
    public static final int clothing_camera = 0x7f0b006b;
    public static final int clothing_center_text = 0x7f0b007e;
    public static final int clothing_cover_image = 0x7f0b007b;
    public static final int clothing_save = 0x7f0b0083;
    public static final int clothing_share = 0x7f0b0082;
    public static final int clothing_switch = 0x7f0b0081;
    public static final int clothing_top_text = 0x7f0b007d;
    public static final int collapseActionView = 0x7f0b0017;
    public static final int comment_reply = 0x7f0b0065;
    public static final int completed_tag = 0x7f0b0069;
    public static final int content = 0x7f0b0122;
    public static final int content_cur = 0x7f0b00bf;
    public static final int content_frame = 0x7f0b00b9;
    public static final int content_next = 0x7f0b00c0;
    public static final int content_pic = 0x7f0b00c1;
    public static final int contents_image = 0x7f0b00ab;
    public static final int contents_image_frame = 0x7f0b00ac;
    public static final int copyright = 0x7f0b0111;
    public static final int count = 0x7f0b0123;
    public static final int counter = 0x7f0b00c2;
    public static final int cover_image = 0x7f0b0084;
    public static final int cover_image_selector_frame = 0x7f0b0085;
    public static final int create_panel = 0x7f0b0092;
    public static final int default_activity_button = 0x7f0b0038;
    public static final int delete = 0x7f0b00b2;
    public static final int dialog = 0x7f0b0024;
    public static final int dialog_content = 0x7f0b0060;
    public static final int dialog_content_container = 0x7f0b005f;
    public static final int dialog_title = 0x7f0b005e;
    public static final int disableHome = 0x7f0b000c;
    public static final int disabled = 0x7f0b001c;
    public static final int do_download = 0x7f0b00c6;
    public static final int do_feedback_button = 0x7f0b008e;
    public static final int do_login = 0x7f0b00a2;
    public static final int download_status_bar = 0x7f0b00c9;
    public static final int download_text = 0x7f0b0053;
    public static final int drawer_layout = 0x7f0b0050;
    public static final int dropdown = 0x7f0b0025;
    public static final int edit_feedbackmessage = 0x7f0b008b;
    public static final int edit_query = 0x7f0b0040;
    public static final int empty = 0x7f0b00bd;
    public static final int empty_refresh_tip = 0x7f0b00cf;
    public static final int end = 0x7f0b0013;
    public static final int expand_activities_button = 0x7f0b0036;
    public static final int expanded_menu = 0x7f0b003c;
    public static final int fd_divier_line = 0x7f0b0095;
    public static final int feedback = 0x7f0b0117;
    public static final int feedback_content = 0x7f0b0090;
    public static final int feedback_email = 0x7f0b008c;
    public static final int feedback_image = 0x7f0b0118;
    public static final int feedback_img = 0x7f0b0093;
    public static final int feedback_item_panel = 0x7f0b008f;
    public static final int feedback_list_panel = 0x7f0b0096;
    public static final int feedback_reply = 0x7f0b0094;
    public static final int feedback_text = 0x7f0b008d;
    public static final int feedback_time = 0x7f0b0091;
    public static final int fl_inner = 0x7f0b00fb;
    public static final int flashlight = 0x7f0b0070;
    public static final int flip = 0x7f0b0022;
    public static final int flipper = 0x7f0b00be;
    public static final int gallery = 0x7f0b00af;
    public static final int gif = 0x7f0b00e5;
    public static final int go_back = 0x7f0b0143;
    /**
     * There are 325 constants here, and go_forward at 0x0144 (324) is the highest entry. No two
     * may share a value, because a view lookup goes by the number alone.
     */
    public static final int go_forward = 0x7f0b0144;
    public static final int gridview = 0x7f0b0003;
    public static final int guide_close = 0x7f0b0057;
    public static final int guide_download = 0x7f0b0058;
    public static final int guide_download_close = 0x7f0b005b;
    public static final int guide_download_text = 0x7f0b005a;
    public static final int guide_line = 0x7f0b0059;
    public static final int guide_slip = 0x7f0b0055;
    public static final int guide_text = 0x7f0b0056;
    public static final int head_text = 0x7f0b009b;
    public static final int header_desc = 0x7f0b00a7;
    public static final int header_img = 0x7f0b00a5;
    public static final int header_img_foreground = 0x7f0b00a6;
    public static final int header_logo = 0x7f0b00a8;
    public static final int header_overlay = 0x7f0b00bc;
    public static final int header_overlay_zone = 0x7f0b00bb;
    public static final int header_overloay_foregroud = 0x7f0b00ce;
    public static final int header_title = 0x7f0b00a9;
    public static final int header_zone = 0x7f0b00a4;
    /**
     * This is the app's own home id (0x7f0b0004), not the platform's android.R.id.home. The
     * platform id has package byte 0x01, so the two never compare equal.
     */
    public static final int home = 0x7f0b0004;
    public static final int homeAsUp = 0x7f0b000d;
    public static final int icon = 0x7f0b003a;
    public static final int ifRoom = 0x7f0b0018;
    public static final int image = 0x7f0b0037;
    public static final int image_download_background = 0x7f0b00dc;
    public static final int image_download_probar = 0x7f0b0052;
    public static final int img = 0x7f0b00b0;
    public static final int imgView = 0x7f0b00f4;
    public static final int indicator = 0x7f0b00d3;
    public static final int info_menu = 0x7f0b0133;
    public static final int left_drawer = 0x7f0b00e9;
    public static final int list = 0x7f0b0109;
    public static final int listMode = 0x7f0b0009;
    /**
     * R$layout also has a list_header, with the value 0x7f030032. Type byte 0x0b here and 0x03
     * there keep them apart. Both are plain ints, though, so passing one where the other belongs
     * still compiles and finds a different resource.
     */
    public static final int list_header = 0x7f0b00d2;
    public static final int list_index = 0x7f0b0136;
    public static final int list_item = 0x7f0b0039;
    public static final int loading = 0x7f0b007a;
    public static final int loading_text = 0x7f0b00e6;
    public static final int loding_layout = 0x7f0b0054;
    public static final int login_icon = 0x7f0b004c;
    public static final int logo = 0x7f0b0107;
    public static final int logo_rl = 0x7f0b0106;
    public static final int logout = 0x7f0b00ef;
    /**
     * magazine_0, magazine_1 and magazine_2 hold consecutive values (0x00d4, 0x00d5, 0x00d6). Any
     * code that reaches them by adding an offset to magazine_0 depends on this spacing staying
     * intact.
     */
    public static final int magazine_0 = 0x7f0b00d4;
    public static final int magazine_1 = 0x7f0b00d5;
    public static final int magazine_2 = 0x7f0b00d6;
    public static final int magazine_image = 0x7f0b00d8;
    public static final int magazine_info_empty = 0x7f0b00c8;
    public static final int magazine_list = 0x7f0b00e1;
    public static final int magazine_mask = 0x7f0b00dd;
    public static final int magazine_state_tag = 0x7f0b00da;
    public static final int magazine_title = 0x7f0b00db;
    public static final int main_download_list = 0x7f0b00b1;
    public static final int main_list = 0x7f0b00cd;
    public static final int main_list_item = 0x7f0b00de;
    public static final int manualOnly = 0x7f0b001d;
    public static final int menu_collect = 0x7f0b0134;
    public static final int menu_exit = 0x7f0b009a;
    public static final int menu_share = 0x7f0b0135;
    public static final int middle = 0x7f0b0014;
    public static final int mock_reply_edit = 0x7f0b0066;
    public static final int more_magazine = 0x7f0b00e0;
    public static final int myswitch = 0x7f0b0120;
    public static final int name = 0x7f0b0088;
    public static final int navi_title = 0x7f0b0126;
    public static final int net_failed = 0x7f0b00d0;
    public static final int never = 0x7f0b0019;
    public static final int new_tag = 0x7f0b0110;
    public static final int newspage_progressContainer = 0x7f0b00c7;
    public static final int next_button = 0x7f0b00f3;
    public static final int nickname = 0x7f0b00ee;
    public static final int nickname_rel = 0x7f0b00ed;
    public static final int none = 0x7f0b0015;
    public static final int normal = 0x7f0b000a;
    public static final int ok = 0x7f0b0062;
    /**
     * one (0x0112) and two (0x0116) are not adjacent, so neither can be derived from the other by
     * arithmetic.
     */
    public static final int one = 0x7f0b0112;
    public static final int packup = 0x7f0b00ae;
    public static final int pager = 0x7f0b00e8;
    public static final int password = 0x7f0b00a0;
    public static final int photo_rel = 0x7f0b00eb;
    public static final int photoalbum = 0x7f0b0076;
    public static final int positive = 0x7f0b0125;
    public static final int profile_linear = 0x7f0b00ea;
    public static final int progress_circular = 0x7f0b0005;
    public static final int progress_horizontal = 0x7f0b0006;
    public static final int progressbar = 0x7f0b0064;
    public static final int pullDownFromTop = 0x7f0b001e;
    public static final int pullFromEnd = 0x7f0b001f;
    public static final int pullFromStart = 0x7f0b0020;
    public static final int pullUpFromBottom = 0x7f0b0021;
    public static final int pull_to_refresh_image = 0x7f0b00fc;
    public static final int pull_to_refresh_progress = 0x7f0b00fd;
    public static final int pull_to_refresh_sub_text = 0x7f0b00ff;
    public static final int pull_to_refresh_text = 0x7f0b00fe;
    public static final int push = 0x7f0b0114;
    public static final int push_image = 0x7f0b0113;
    public static final int push_swicth = 0x7f0b0115;
    public static final int pwd_zone = 0x7f0b009f;
    public static final int qihoo_item_app_name = 0x7f0b0101;
    public static final int qihoo_item_content = 0x7f0b0102;
    public static final int qihoo_item_download = 0x7f0b0103;
    public static final int qihoo_item_img = 0x7f0b0100;
    public static final int qihoo_item_size = 0x7f0b0105;
    public static final int qihoo_iv_devider = 0x7f0b0104;
    public static final int radio = 0x7f0b003f;
    public static final int recom_webview = 0x7f0b00b3;
    public static final int recommend = 0x7f0b011d;
    public static final int recommend_image = 0x7f0b011e;
    public static final int refresh_again = 0x7f0b00d1;
    public static final int register = 0x7f0b00a3;
    public static final int reply = 0x7f0b0068;
    public static final int reply_edit = 0x7f0b0067;
    public static final int right = 0x7f0b005c;
    public static final int right_drawer = 0x7f0b005d;
    public static final int right_drawer_item = 0x7f0b00aa;
    public static final int rotate = 0x7f0b0023;
    public static final int save = 0x7f0b00f8;
    public static final int save_submit_bar = 0x7f0b00f6;
    public static final int score = 0x7f0b0119;
    public static final int score_image = 0x7f0b011a;
    public static final int scrollview = 0x7f0b0007;
    public static final int search_badge = 0x7f0b0042;
    public static final int search_bar = 0x7f0b0041;
    public static final int search_button = 0x7f0b0043;
    public static final int search_close_btn = 0x7f0b0048;
    public static final int search_edit_frame = 0x7f0b0044;
    public static final int search_go_btn = 0x7f0b004a;
    public static final int search_mag_icon = 0x7f0b0045;
    public static final int search_plate = 0x7f0b0046;
    public static final int search_src_text = 0x7f0b0047;
    public static final int search_voice_btn = 0x7f0b004b;
    public static final int select_all = 0x7f0b013f;
    public static final int selected_number = 0x7f0b00ca;
    public static final int selected_number_text = 0x7f0b00cb;
    public static final int share = 0x7f0b0137;
    public static final int shortcut = 0x7f0b003e;
    public static final int showCustom = 0x7f0b000e;
    public static final int showHome = 0x7f0b000f;
    public static final int showTitle = 0x7f0b0010;
    public static final int skip_button = 0x7f0b00f2;
    public static final int small_head = 0x7f0b0075;
    public static final int small_head_border = 0x7f0b0074;
    public static final int split_action_bar = 0x7f0b002e;
    public static final int startphoto = 0x7f0b0077;
    public static final int sub_item = 0x7f0b0086;
    public static final int submit_area = 0x7f0b0049;
    public static final int swipe_container = 0x7f0b00cc;
    /**
     * tab1 (0x0098) and tab2 (0x0099) are adjacent entries, but nothing in Java ties them
     * together.
     */
    public static final int tab1 = 0x7f0b0098;
    public static final int tab2 = 0x7f0b0099;
    public static final int tabMode = 0x7f0b000b;
    public static final int tabhost = 0x7f0b0097;
    public static final int tag = 0x7f0b0087;
    public static final int tag_tv = 0x7f0b00ad;
    public static final int take_photo_again = 0x7f0b0079;
    public static final int take_photo_bar = 0x7f0b00f5;
    public static final int take_photo_tip = 0x7f0b0078;
    public static final int text = 0x7f0b0063;
    public static final int time = 0x7f0b00b5;
    public static final int time_day = 0x7f0b00b8;
    public static final int time_month = 0x7f0b00b6;
    public static final int time_month_suffix = 0x7f0b00b7;
    public static final int time_zone = 0x7f0b00b4;
    public static final int title = 0x7f0b003b;
    public static final int title_clothing_camera = 0x7f0b0072;
    public static final int title_divider = 0x7f0b0121;
    public static final int title_layout = 0x7f0b00d9;
    public static final int top = 0x7f0b0029;
    public static final int top_action_bar = 0x7f0b0030;
    public static final int top_bar = 0x7f0b006f;
    public static final int triangle = 0x7f0b0026;
    public static final int two = 0x7f0b0116;
    public static final int underline = 0x7f0b0027;
    public static final int up = 0x7f0b0031;
    public static final int update_image = 0x7f0b010e;
    public static final int update_rl = 0x7f0b010d;
    public static final int update_tv = 0x7f0b010f;
    public static final int useLogo = 0x7f0b0011;
    public static final int user_new_nickname = 0x7f0b00f9;
    public static final int user_photo = 0x7f0b00ec;
    public static final int version_info = 0x7f0b0108;
    public static final int video_view = 0x7f0b00c3;
    public static final int viewpager = 0x7f0b0051;
    /**
     * webView and webview differ only in case and are separate ids (0x00ba and 0x0008). A lookup
     * with one never returns a view tagged with the other.
     */
    public static final int webView = 0x7f0b00ba;
    public static final int webview = 0x7f0b0008;
    public static final int weibo = 0x7f0b010c;
    public static final int weibo_image = 0x7f0b010b;
    public static final int weibo_rl = 0x7f0b010a;
    public static final int whole_space = 0x7f0b0089;
    public static final int wisdom = 0x7f0b00e4;
    public static final int withText = 0x7f0b001a;
    public static final int xListView = 0x7f0b00d7;
    public static final int xlistview_footer_content = 0x7f0b0127;
    public static final int xlistview_footer_hint_textview = 0x7f0b0129;
    public static final int xlistview_footer_progressbar = 0x7f0b0128;
    public static final int xlistview_header_arrow = 0x7f0b012e;
    public static final int xlistview_header_content = 0x7f0b012a;
    public static final int xlistview_header_hint_textview = 0x7f0b012c;
    public static final int xlistview_header_progressbar = 0x7f0b012f;
    public static final int xlistview_header_text = 0x7f0b012b;
    public static final int xlistview_header_time = 0x7f0b012d;
    public static final int yitouAdimg = 0x7f0b004f;
}
