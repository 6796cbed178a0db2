package com.huawei.it.w3m.login;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int w3_widget_dialog_spiner_processing = 0x7f050012;
        public static final int w3_widget_init_loading = 0x7f050013;
        public static final int w3_widget_loading = 0x7f050014;
        public static final int w3_widget_popup_in = 0x7f050015;
        public static final int w3_widget_popup_out = 0x7f050016;
        public static final int w3_widget_xlist_loading = 0x7f050017;
        public static final int we_tsnackbar_top_in = 0x7f05001b;
        public static final int we_tsnackbar_top_out = 0x7f05001c;
    }
    public static final class attr {
        /**
         * progress bar's max value
         */
        public static final int maxProgress = 0x7f0100e2;
        public static final int numberProgressBarStyle = 0x7f0100cc;
        /**
         * progress bar's current value
         */
        public static final int progress = 0x7f0100e1;
        /**
         * progress reached color
         */
        public static final int progress_reached_color = 0x7f0100e4;
        /**
         * progress bar's bar height
         */
        public static final int progress_reached_bar_height = 0x7f0100e5;
        /**
         * progress unreached color
         */
        public static final int progress_unreached_color = 0x7f0100e3;
        /**
         * progress text size
         */
        public static final int progress_text_size = 0x7f0100e7;
        /**
         * progress bar's current unreach bar height
         */
        public static final int progress_unreached_bar_height = 0x7f0100e6;
        /**
         * progress text color
         */
        public static final int progress_text_color = 0x7f0100e8;
        /**
         * progress text offset
         */
        public static final int progress_text_offset = 0x7f0100e9;
        public static final int wptvShowIcon = 0x7f0100ea;
        public static final int wptvText = 0x7f0100eb;
    }
    public static final class color {
        public static final int colorAccent = 0x7f0d001d;
        public static final int colorPrimary = 0x7f0d001e;
        public static final int colorPrimaryDark = 0x7f0d001f;
        public static final int secondfactor_bg_other_verify_btn = 0x7f0d00cb;
        public static final int w3_widget_action_menu_bg_xdddddd = 0x7f0d009f;
        public static final int w3_widget_black = 0x7f0d00a0;
        public static final int w3_widget_dialog_text_x039be5 = 0x7f0d00a4;
        public static final int w3_widget_dialog_text_x333333 = 0x7f0d00a5;
        public static final int w3_widget_dialog_text_xf04b3d = 0x7f0d00a8;
        public static final int w3_widget_dialog_x1e1e1e = 0x7f0d00a9;
        public static final int w3_widget_dialog_x414141 = 0x7f0d00aa;
        public static final int w3_widget_dialog_x434343 = 0x7f0d00ab;
        public static final int w3_widget_dialog_x606776 = 0x7f0d00ac;
        public static final int w3_widget_dialog_xacacac = 0x7f0d00ad;
        public static final int w3_widget_init_loading_text_x343545 = 0x7f0d00ae;
        public static final int w3_widget_loading_view_bg_x3c4053 = 0x7f0d00af;
        public static final int w3_widget_loading_view_bg_xf5f5f5 = 0x7f0d00b0;
        public static final int w3_widget_loading_view_text_x999999 = 0x7f0d00b1;
        public static final int w3_widget_nav_text_xf0f0f0 = 0x7f0d00b3;
        public static final int w3_widget_separator_line = 0x7f0d00b7;
        public static final int w3_widget_tab_pressed = 0x7f0d00b8;
        public static final int w3_widget_tips_bg_xfdedeb = 0x7f0d00b9;
        public static final int w3_widget_white = 0x7f0d00ba;
        public static final int we_tsnackbar_prompt_error_bg = 0x7f0d00bb;
        public static final int we_tsnackbar_prompt_normal_bg = 0x7f0d00bc;
        public static final int we_tsnackbar_prompt_success_bg = 0x7f0d00bd;
        public static final int we_tsnackbar_prompt_warning_bg = 0x7f0d00be;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080011;
        public static final int activity_vertical_margin = 0x7f080044;
    }
    public static final class drawable {
        public static final int demo_round_bg = 0x7f020054;
        public static final int demo_round_but_normal = 0x7f020055;
        public static final int demo_round_but_passed = 0x7f020056;
        /**
         * rounded button
         */
        public static final int demo_rounded_but = 0x7f020057;
        public static final int secondfactor_back_btn_normal = 0x7f0200cd;
        public static final int secondfactor_back_btn_pressed = 0x7f0200ce;
        /**
         * 返回按钮背景选择器
         */
        public static final int secondfactor_bg_back_button_selector = 0x7f0200cf;
        /**
         * 获取验证码按钮背景选择器
         */
        public static final int secondfactor_bg_getcode_button_selector = 0x7f0200d0;
        public static final int secondfactor_bg_header = 0x7f0200d1;
        /**
         * 登录按钮背景选择器
         */
        public static final int secondfactor_bg_login_btn_selector = 0x7f0200d2;
        public static final int secondfactor_bg_verify_text = 0x7f0200d3;
        public static final int secondfactor_bg_verify_type = 0x7f0200d4;
        public static final int secondfactor_getcode_btn_normal = 0x7f0200d5;
        /**
         * 获取验证码按钮点击图片
         */
        public static final int secondfactor_getcode_btn_pressed = 0x7f0200d6;
        public static final int secondfactor_login_btn_normal = 0x7f0200d7;
        /**
         * 登录按钮点击图片
         */
        public static final int secondfactor_login_btn_pressed = 0x7f0200d8;
        public static final int secondfactor_redline = 0x7f0200d9;
        /**
         * 加载时背景
         */
        public static final int w3_loading_anim = 0x7f0200ea;
        public static final int w3_widget_dialog_bg = 0x7f0200ec;
        /**
         * 正常
         */
        public static final int w3_widget_dialog_bt_normal = 0x7f0200ed;
        /**
         * 点击
         */
        public static final int w3_widget_dialog_bt_press = 0x7f0200ee;
        /**
         * 选择器
         */
        public static final int w3_widget_dialog_button_selector = 0x7f0200ef;
        public static final int w3_widget_dialog_progress = 0x7f0200f0;
        public static final int w3_widget_dialog_progress_bg = 0x7f0200f1;
        /**
         * Progress bar drawable.
         */
        public static final int w3_widget_dialog_progressbar_drawable = 0x7f0200f2;
        public static final int w3_widget_fliter_listbg = 0x7f0200f3;
        public static final int w3_widget_pager_tabstrip_bg = 0x7f0200f5;
        public static final int w3_widget_rounded_button = 0x7f0200f7;
        public static final int w3_widget_search_bar = 0x7f0200f8;
        public static final int w3_widget_view_shape = 0x7f0200f9;
        public static final int w3_widget_we_popupmenu_bg = 0x7f0200fa;
    }
    public static final class id {
        public static final int bluepage_main_filter_list = 0x7f0e02c4;
        public static final int bluepage_main_fliter_btn_all = 0x7f0e02c3;
        public static final int bluepage_main_fliter_linlayout = 0x7f0e02c2;
        public static final int btn_secondfactor_getcode = 0x7f0e02b9;
        /**
         * 叉按钮
         */
        public static final int btn_titlebar_left = 0x7f0e02ac;
        /**
         * 下一步按钮
         */
        public static final int btn_verify = 0x7f0e02bc;
        /**
         * container Fragment容器
         */
        public static final int container = 0x7f0e02b5;
        public static final int dialog_bottom_layout = 0x7f0e02cb;
        public static final int dialog_bottom_separator_btn_line = 0x7f0e02cd;
        public static final int dialog_bottom_separator_line = 0x7f0e02ca;
        public static final int dialog_content = 0x7f0e02c9;
        public static final int dialog_content_layout = 0x7f0e02c8;
        public static final int dialog_layout = 0x7f0e02c5;
        public static final int dialog_negative_button = 0x7f0e02cc;
        public static final int dialog_positive_button = 0x7f0e02ce;
        public static final int dialog_title = 0x7f0e02c7;
        public static final int dialog_title_layout = 0x7f0e02c6;
        /**
         * 验证码 输入框
         */
        public static final int edit_verification_code = 0x7f0e02ba;
        public static final int img_email_redline = 0x7f0e02b1;
        public static final int img_staticcode_redline = 0x7f0e02b4;
        public static final int iv_init_loading_img = 0x7f0e02d1;
        /**
         * loading图片
         */
        public static final int iv_loading_img = 0x7f0e02d4;
        public static final int layout_email_type = 0x7f0e02af;
        public static final int layout_secondfactor_getcode = 0x7f0e02b7;
        /**
         * 静态码
         */
        public static final int layout_staticcode_type = 0x7f0e02b2;
        public static final int layout_type = 0x7f0e02ae;
        /**
         * text 其它验证方式
         */
        public static final int link_other_verify = 0x7f0e02bb;
        public static final int ll_container = 0x7f0e02e9;
        public static final int ll_title_contaienr = 0x7f0e02bd;
        public static final int login_logo = 0x7f0e01e6;
        public static final int lv_action_menu_item_list = 0x7f0e02bf;
        public static final int mjet_day = 0x7f0e02e1;
        public static final int mjet_login_btn = 0x7f0e01ec;
        /**
         * 中间登录区域
         */
        public static final int mjet_login_input_area = 0x7f0e01e8;
        /**
         * 大的根布局
         */
        public static final int mjet_login_layout = 0x7f0e01e5;
        public static final int mjet_login_layout_middle = 0x7f0e01e7;
        public static final int mjet_month = 0x7f0e02e0;
        public static final int mjet_parent_layout = 0x7f0e02de;
        public static final int mjet_pwd_display_imgbtn = 0x7f0e01eb;
        public static final int mjet_relativeLayout = 0x7f0e01e4;
        public static final int mjet_user_name = 0x7f0e01e9;
        public static final int mjet_user_password = 0x7f0e01ea;
        public static final int mjet_year = 0x7f0e02df;
        public static final int number_progress = 0x7f0e02cf;
        public static final int rl_loading_img_container = 0x7f0e02d3;
        public static final int rl_loading_text_container = 0x7f0e02d5;
        public static final int searchview_closeicon = 0x7f0e02d9;
        public static final int searchview_contentview = 0x7f0e02d7;
        public static final int searchview_query = 0x7f0e02d8;
        public static final int searchview_start_query = 0x7f0e02da;
        public static final int sub_title_text = 0x7f0e02ed;
        public static final int title_text = 0x7f0e02ec;
        public static final int tv_init_loading_text = 0x7f0e02d2;
        public static final int tv_loading_text = 0x7f0e02d6;
        public static final int tv_menu_cancel = 0x7f0e02c0;
        public static final int tv_menu_item = 0x7f0e02c1;
        public static final int tv_menu_title = 0x7f0e02be;
        /**
         * 发送到哪个邮箱的文本
         */
        public static final int txt_email = 0x7f0e02b0;
        /**
         * 验证类型文字
         */
        public static final int txt_secondfactor_verify_type = 0x7f0e02b8;
        /**
         * 短信静态码
         */
        public static final int txt_staticcode = 0x7f0e02b3;
        /**
         * txt_tip 提示文字
         */
        public static final int txt_tip = 0x7f0e02b6;
        /**
         * txt_titlebar_title 标题顶部文字
         */
        public static final int txt_titlebar_title = 0x7f0e02ad;
        public static final int w3_xlistview_header_content = 0x7f0e02e4;
        public static final int wlv_loading_view = 0x7f0e02d0;
        public static final int xlistview_footer_content = 0x7f0e02e2;
        public static final int xlistview_footer_hint_textview = 0x7f0e02e3;
    }
    public static final class layout {
        /**
         * 登陆页面的布局
         */
        public static final int login_activity = 0x7f040059;
        public static final int secondfactor_activity = 0x7f04008d;
        /**
         * 布局文件,其它验证方式（动态口令）
         */
        public static final int secondfactor_dynamic_view = 0x7f04008e;
        /**
         * 静态码
         */
        public static final int secondfactor_static_view = 0x7f04008f;
        public static final int w3_widget_action_menu = 0x7f040094;
        public static final int w3_widget_action_menu_item = 0x7f040095;
        public static final int w3_widget_bluepage_main_filter_list = 0x7f040096;
        public static final int w3_widget_content_dialog = 0x7f040097;
        public static final int w3_widget_dialog_horizontal_progress_layout = 0x7f040098;
        public static final int w3_widget_dialog_new = 0x7f040099;
        /**
         * 转菊花的布局
         */
        public static final int w3_widget_dialog_progress_layout = 0x7f04009b;
        public static final int w3_widget_init_loading_view = 0x7f04009d;
        public static final int w3_widget_loading_view = 0x7f04009e;
        public static final int w3_widget_overlay_layout = 0x7f04009f;
        public static final int w3_widget_searchview = 0x7f0400a0;
        public static final int w3_widget_we_popup_menu = 0x7f0400a1;
        public static final int w3_widget_wheelview_date_wheel_layout = 0x7f0400a4;
        public static final int w3_widget_xlistview_footer = 0x7f0400a5;
        public static final int w3_widget_xlistview_header = 0x7f0400a6;
        public static final int we_tsnackbar_view = 0x7f0400a9;
        public static final int we_widget_dialog_horizontal_progress_title_layout = 0x7f0400aa;
        public static final int welcome_activity = 0x7f0400ab;
    }
    public static final class mipmap {
        public static final int demo_icon = 0x7f03000e;
        /**
         * w3M login logo
         */
        public static final int demo_login_logo = 0x7f03000f;
        public static final int demo_pwd_invisible = 0x7f030010;
        public static final int demo_pwd_visible = 0x7f030011;
        public static final int dialog_loading_bg = 0x7f030012;
        public static final int dialog_loading_progress = 0x7f030013;
        public static final int dialog_loading_progress_bg = 0x7f030014;
        public static final int ic_launcher = 0x7f030030;
        public static final int list_loading_progress = 0x7f030035;
        public static final int w3_init_loading1 = 0x7f03006e;
        public static final int w3_init_loading10 = 0x7f03006f;
        public static final int w3_init_loading11 = 0x7f030070;
        public static final int w3_init_loading12 = 0x7f030071;
        public static final int w3_init_loading13 = 0x7f030072;
        public static final int w3_init_loading2 = 0x7f030073;
        public static final int w3_init_loading3 = 0x7f030074;
        public static final int w3_init_loading4 = 0x7f030075;
        public static final int w3_init_loading5 = 0x7f030076;
        public static final int w3_init_loading6 = 0x7f030077;
        public static final int w3_init_loading7 = 0x7f030078;
        public static final int w3_init_loading8 = 0x7f030079;
        public static final int w3_init_loading9 = 0x7f03007a;
        public static final int w3_widget_date_scroll = 0x7f03007b;
        public static final int w3_widget_date_scroll_center = 0x7f03007c;
        public static final int w3_widget_date_scroll_left = 0x7f03007d;
        public static final int w3_widget_date_scroll_right = 0x7f03007e;
        public static final int w3_widget_search_close = 0x7f03007f;
        public static final int w3_widget_search_search = 0x7f030080;
        public static final int w3_widget_tab_arrow = 0x7f030081;
        public static final int w3_widget_wheelview_date_scroll = 0x7f030082;
        public static final int w3_widget_wheelview_date_scroll_center = 0x7f030083;
        public static final int w3_widget_wheelview_date_scroll_left = 0x7f030084;
        public static final int w3_widget_wheelview_date_scroll_right = 0x7f030085;
        public static final int w3_widget_wheelview_date_wheel_center_new = 0x7f030086;
        public static final int w3_widget_xlistview_arrow = 0x7f030087;
        public static final int w3_widget_xlistview_img = 0x7f030088;
        public static final int w3_widget_xlistview_img_1 = 0x7f030089;
        public static final int w3_widget_xlistview_img_10 = 0x7f03008a;
        public static final int w3_widget_xlistview_img_11 = 0x7f03008b;
        public static final int w3_widget_xlistview_img_12 = 0x7f03008c;
        public static final int w3_widget_xlistview_img_13 = 0x7f03008d;
        public static final int w3_widget_xlistview_img_14 = 0x7f03008e;
        public static final int w3_widget_xlistview_img_15 = 0x7f03008f;
        public static final int w3_widget_xlistview_img_2 = 0x7f030090;
        public static final int w3_widget_xlistview_img_3 = 0x7f030091;
        public static final int w3_widget_xlistview_img_4 = 0x7f030092;
        public static final int w3_widget_xlistview_img_5 = 0x7f030093;
        public static final int w3_widget_xlistview_img_6 = 0x7f030094;
        public static final int w3_widget_xlistview_img_7 = 0x7f030095;
        public static final int w3_widget_xlistview_img_8 = 0x7f030096;
        public static final int w3_widget_xlistview_img_9 = 0x7f030097;
        public static final int we_bounced_icon_warning = 0x7f0300a3;
        public static final int we_empty1 = 0x7f0300a5;
        public static final int we_empty2 = 0x7f0300a6;
        public static final int we_empty3 = 0x7f0300a7;
        public static final int we_load_failed = 0x7f0300ae;
        public static final int we_navigation_back = 0x7f0300af;
        public static final int we_navigation_delete = 0x7f0300b0;
        public static final int we_navigation_msg = 0x7f0300b1;
        public static final int we_navigation_new = 0x7f0300b2;
    }
    public static final class string {
        public static final int account = 0x7f060014;
        public static final int alert_dialog_ok = 0x7f060016;
        public static final int alert_dialog_title_prompt = 0x7f060017;
        public static final int download_ad_progress = 0x7f06001b;
        public static final int err_10001 = 0x7f06001c;
        public static final int err_10002 = 0x7f06001d;
        public static final int err_10003 = 0x7f06001e;
        public static final int err_10004 = 0x7f06001f;
        public static final int err_10005 = 0x7f060020;
        public static final int err_10006 = 0x7f060021;
        public static final int err_10007 = 0x7f060022;
        public static final int err_10008 = 0x7f060023;
        public static final int err_10101 = 0x7f060024;
        public static final int err_10102 = 0x7f060025;
        public static final int err_10103 = 0x7f060026;
        public static final int err_10104 = 0x7f060027;
        public static final int err_10105 = 0x7f060028;
        public static final int err_10106 = 0x7f060029;
        public static final int err_10107 = 0x7f06002a;
        public static final int err_10108 = 0x7f06002b;
        public static final int err_10201 = 0x7f06002c;
        public static final int err_10202 = 0x7f06002d;
        public static final int err_10203 = 0x7f06002e;
        public static final int err_10204 = 0x7f06002f;
        public static final int err_10205 = 0x7f060030;
        public static final int err_10206 = 0x7f060031;
        public static final int err_10207 = 0x7f060032;
        public static final int err_10208 = 0x7f060033;
        public static final int err_10209 = 0x7f060034;
        public static final int err_10210 = 0x7f060035;
        public static final int err_10302 = 0x7f060037;
        public static final int err_10303 = 0x7f060038;
        public static final int err_10304 = 0x7f060039;
        public static final int err_10305 = 0x7f06003a;
        public static final int err_10401 = 0x7f06003b;
        public static final int err_10402 = 0x7f06003c;
        public static final int err_10403 = 0x7f06003d;
        public static final int err_10404 = 0x7f06003e;
        public static final int err_10405 = 0x7f06003f;
        public static final int err_1100 = 0x7f060040;
        public static final int err_parse_serverdata = 0x7f060042;
        public static final int err_request = 0x7f060043;
        public static final int err_send_request = 0x7f060044;
        public static final int err_server_no_response = 0x7f060045;
        public static final int first_use_this_version_initing = 0x7f060046;
        public static final int first_use_this_version_initing_failed = 0x7f060047;
        public static final int first_use_this_version_initing_retry = 0x7f060048;
        public static final int first_use_this_version_initing_skip = 0x7f060049;
        public static final int login = 0x7f06004a;
        public static final int password = 0x7f06004d;
        public static final int secondfactor_interface_error = 0x7f06004e;
        public static final int secondfactor_no_type = 0x7f06004f;
        public static final int secondfactor_verify_code_error = 0x7f060051;
        public static final int text_waiting = 0x7f060052;
        public static final int verify_entercode = 0x7f060056;
        public static final int verify_service_error = 0x7f06005e;
        public static final int verify_time_out_code = 0x7f060062;
        public static final int version_txt_force_dialog = 0x7f06006a;
        public static final int w3_widget_xlistview_footer_hint_loading = 0x7f060247;
        public static final int w3_widget_xlistview_header_hint_loading = 0x7f06024a;
        public static final int w3_widget_xlistview_header_hint_normal = 0x7f06024b;
        public static final int w3_widget_xlistview_header_hint_ready = 0x7f06024c;
        public static final int w3_widget_xlistview_header_last_time = 0x7f06024d;

        public static final int login_pwd_error = 0x7f06004b;
        public static final int login_username_error = 0x7f06004c;
        /**
         * 取消
         */
        public static final int alert_dialog_cancel = 0x7f060015;
        /**
         * 确定
         */
        public static final int verify_ok = 0x7f06005b;
        public static final int verify_user_unsupport_secondfactor = 0x7f060066;
        /**
         * 新版本提示
         */
        public static final int version_alert_title = 0x7f060067;
        public static final int version_alert_update_later = 0x7f060068;
        public static final int version_alert_update_ok = 0x7f060069;
        public static final int secondfactor_prompt = 0x7f060050;
        public static final int verify_staticcode_tip = 0x7f060061;
        public static final int verify_sms_tip = 0x7f06005f;
        public static final int verify_static = 0x7f060060;
        public static final int verify_unbind = 0x7f060065;
        public static final int verify_need_verify = 0x7f06005a;
        public static final int device_bind_exchange_success = 0x7f060018;
        public static final int device_bind_success = 0x7f06001a;
        public static final int verify_title = 0x7f060063;
        public static final int device_bind_failed = 0x7f060019;
        public static final int verify_mail_tip = 0x7f060059;
        public static final int verify_other = 0x7f06005c;
        public static final int verify_resendcode = 0x7f06005d;
        public static final int verify_confirm = 0x7f060053;
        public static final int err_10301 = 0x7f060036;
        public static final int verify_title_other = 0x7f060064;
        public static final int verify_getcode = 0x7f060058;
        public static final int verify_enterStaticcode = 0x7f060055;
        public static final int err_download = 0x7f060041;
        public static final int btn_cancel = 0x7f060074;
        public static final int btn_comfirm = 0x7f060075;
        public static final int verify_email = 0x7f060054;
        public static final int verify_err_code = 0x7f060057;
        public static final int w3_version_download = 0x7f060237;
        public static final int w3_widget_hint_loading = 0x7f060243;
        public static final int w3_widget_xlistview_footer_hint_normal = 0x7f060248;
        public static final int w3_widget_xlistview_footer_hint_ready = 0x7f060249;
        public static final int w3_widget_bluepage_alldept = 0x7f060238;
        public static final int w3_widget_no_network = 0x7f060244;
        public static final int w3_widget_search = 0x7f060245;
        public static final int w3_widget_userDetail_upper_name = 0x7f060246;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f09008c;
        public static final int AppTheme = 0x7f09008d;
        public static final int Main_Dialog = 0x7f0900c0;
        public static final int NumberProgressBar_Funny_Orange = 0x7f0900c1;
        /**
         * dialog的base 样式
         */
        public static final int w3_widget_baseDialog = 0x7f090170;
        public static final int w3_widget_dialog_baseDialog = 0x7f090171;
        /**
         * progress dialog的样式
         */
        public static final int w3_widget_dialog_progressDialog = 0x7f090172;
        public static final int loginTextStyle = 0x7f090166;
    }
    public static final class styleable {
        public static final int[] Themes = { 0x7f0100cc };
        public static final int Themes_numberProgressBarStyle = 0;
        public static final int[] W3NumberProgressBar = { 0x7f0100e1, 0x7f0100e2, 0x7f0100e3, 0x7f0100e4, 0x7f0100e5, 0x7f0100e6, 0x7f0100e7, 0x7f0100e8, 0x7f0100e9 };
        public static final int W3NumberProgressBar_progress = 0;
        public static final int W3NumberProgressBar_maxProgress = 1;
        public static final int W3NumberProgressBar_progress_reached_color = 3;
        public static final int W3NumberProgressBar_progress_unreached_color = 2;
        public static final int W3NumberProgressBar_progress_text_size = 6;
        public static final int W3NumberProgressBar_progress_reached_bar_height = 4;
        public static final int W3NumberProgressBar_progress_unreached_bar_height = 5;
        public static final int W3NumberProgressBar_progress_text_color = 7;
        public static final int W3NumberProgressBar_progress_text_offset = 8;
        public static final int[] WePageOptionsView = { 0x7f0100ea, 0x7f0100eb };
        public static final int WePageOptionsView_wptvShowIcon = 0;
        public static final int WePageOptionsView_wptvText = 1;
    }
}
