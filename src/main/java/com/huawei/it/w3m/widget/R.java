package com.huawei.it.w3m.widget;

public final class R {

    public static final class anim {
        public static final int w3_widget_dialog_spiner_processing = 2131034130;
        public static final int w3_widget_init_loading = 2131034131;
        public static final int w3_widget_loading = 2131034132;
        public static final int w3_widget_popup_in = 2131034133;
        public static final int w3_widget_popup_out = 2131034134;
        public static final int w3_widget_xlist_loading = 2131034135;
        public static final int we_loading_anim_left_point = 2131034136;
        public static final int we_loading_anim_middle_point = 2131034137;
        public static final int we_loading_anim_right_point = 2131034138;
        public static final int we_tsnackbar_top_in = 2131034139;
        public static final int we_tsnackbar_top_out = 2131034140;
    }

    public static final class attr {
        public static final int maxProgress = 2130772194;
        public static final int numberProgressBarStyle = 2130772172;
        public static final int progress = 2130772193;
        public static final int progress_reached_bar_height = 2130772197;
        public static final int progress_reached_color = 2130772196;
        public static final int progress_text_color = 2130772200;
        public static final int progress_text_offset = 2130772201;
        public static final int progress_text_size = 2130772199;
        public static final int progress_unreached_bar_height = 2130772198;
        public static final int progress_unreached_color = 2130772195;
        public static final int wptvShowIcon = 2130772202;
        public static final int wptvText = 2130772203;
    }

    public static final class color {
        public static final int w3_widget_action_menu_bg_xdddddd = 2131558559;
        public static final int w3_widget_black = 2131558560;
        public static final int w3_widget_dialog_text_x039be5 = 2131558564;
        public static final int w3_widget_dialog_text_x333333 = 2131558565;
        public static final int w3_widget_dialog_text_xb2039be5 = 2131558566;
        public static final int w3_widget_dialog_text_xb2ffffff = 2131558567;
        public static final int w3_widget_dialog_text_xf04b3d = 2131558568;
        public static final int w3_widget_dialog_x1e1e1e = 2131558569;
        public static final int w3_widget_dialog_x414141 = 2131558570;
        public static final int w3_widget_dialog_x434343 = 2131558571;
        public static final int w3_widget_dialog_x606776 = 2131558572;
        public static final int w3_widget_dialog_xacacac = 2131558573;
        public static final int w3_widget_init_loading_text_x343545 = 2131558574;
        public static final int w3_widget_loading_view_bg_x3c4053 = 2131558575;
        public static final int w3_widget_loading_view_bg_xf5f5f5 = 2131558576;
        public static final int w3_widget_loading_view_text_x999999 = 2131558577;
        public static final int w3_widget_nav_bar_btn_text_selector = 2131558606;
        public static final int w3_widget_nav_text_xa8a8a8 = 2131558578;
        public static final int w3_widget_nav_text_xf0f0f0 = 2131558579;
        public static final int w3_widget_navigationbar_bg_x343745 = 2131558580;
        public static final int w3_widget_popup_menu_item_bg_normal_xffffff = 2131558581;
        public static final int w3_widget_popup_menu_item_bg_pressed_26ffffff = 2131558582;
        public static final int w3_widget_separator_line = 2131558583;
        public static final int w3_widget_tab_pressed = 2131558584;
        public static final int w3_widget_tips_bg_xfdedeb = 2131558585;
        public static final int w3_widget_white = 2131558586;
        public static final int we_tsnackbar_prompt_error_bg = 2131558587;
        public static final int we_tsnackbar_prompt_normal_bg = 2131558588;
        public static final int we_tsnackbar_prompt_success_bg = 2131558589;
        public static final int we_tsnackbar_prompt_warning_bg = 2131558590;
    }

    public static final class drawable {
        public static final int w3_loading_anim = 2130837738;
        public static final int w3_widget_action_menu = 2130837739;
        public static final int w3_widget_dialog_bg = 2130837740;
        public static final int w3_widget_dialog_bt_normal = 2130837741;
        public static final int w3_widget_dialog_bt_press = 2130837742;
        public static final int w3_widget_dialog_button_selector = 2130837743;
        public static final int w3_widget_dialog_progress = 2130837744;
        public static final int w3_widget_dialog_progress_bg = 2130837745;
        public static final int w3_widget_dialog_progressbar_drawable = 2130837746;
        public static final int w3_widget_fliter_listbg = 2130837747;
        public static final int w3_widget_nav_bar_selected_bg = 2130837748;
        public static final int w3_widget_pager_tabstrip_bg = 2130837749;
        public static final int w3_widget_popup_menu_item_selector = 2130837750;
        public static final int w3_widget_rounded_button = 2130837751;
        public static final int w3_widget_search_bar = 2130837752;
        public static final int w3_widget_view_shape = 2130837753;
        public static final int w3_widget_we_popupmenu_bg = 2130837754;
        public static final int we_loading_view_anim_blue_point = 2130837763;
        public static final int we_loading_view_anim_red_point = 2130837764;
        public static final int we_loading_view_anim_yellow_point = 2130837765;
    }

    public static final class id {
        public static final int bluepage_main_filter_list = 2131624644;
        public static final int bluepage_main_fliter_btn_all = 2131624643;
        public static final int bluepage_main_fliter_linlayout = 2131624642;
        public static final int cut = 2131624669;
        public static final int dialog_bottom_layout = 2131624651;
        public static final int dialog_bottom_separator_btn_line = 2131624653;
        public static final int dialog_bottom_separator_line = 2131624650;
        public static final int dialog_content = 2131624649;
        public static final int dialog_content_layout = 2131624648;
        public static final int dialog_layout = 2131624645;
        public static final int dialog_negative_button = 2131624652;
        public static final int dialog_positive_button = 2131624654;
        public static final int dialog_title = 2131624647;
        public static final int dialog_title_layout = 2131624646;
        public static final int iv_blue = 2131624680;
        public static final int iv_init_loading_img = 2131624657;
        public static final int iv_loading_img = 2131624660;
        public static final int iv_menu_item_icon = 2131624667;
        public static final int iv_red = 2131624678;
        public static final int iv_yellow = 2131624679;
        public static final int ll_container = 2131624681;
        public static final int ll_title_contaienr = 2131624637;
        public static final int lv_action_menu_item_list = 2131624639;
        public static final int mjet_day = 2131624673;
        public static final int mjet_month = 2131624672;
        public static final int mjet_parent_layout = 2131624670;
        public static final int mjet_year = 2131624671;
        public static final int number_progress = 2131624655;
        public static final int rl_loading_img_container = 2131624659;
        public static final int rl_loading_text_container = 2131624661;
        public static final int searchview_closeicon = 2131624665;
        public static final int searchview_contentview = 2131624663;
        public static final int searchview_query = 2131624664;
        public static final int searchview_start_query = 2131624666;
        public static final int sub_title_text = 2131624685;
        public static final int title_text = 2131624684;
        public static final int toast_hint = 2131624683;
        public static final int toast_img = 2131624682;
        public static final int tv_init_loading_text = 2131624658;
        public static final int tv_loading_text = 2131624662;
        public static final int tv_menu_cancel = 2131624640;
        public static final int tv_menu_item = 2131624641;
        public static final int tv_menu_item_text = 2131624668;
        public static final int tv_menu_title = 2131624638;
        public static final int w3_xlistview_header_content = 2131624676;
        public static final int wlv_loading_view = 2131624656;
        public static final int xlistview_footer_content = 2131624674;
        public static final int xlistview_footer_hint_textview = 2131624675;
        public static final int xlv_loading_img = 2131624677;
    }

    public static final class layout {
        public static final int w3_widget_action_menu = 2130968724;
        public static final int w3_widget_action_menu_item = 2130968725;
        public static final int w3_widget_bluepage_main_filter_list = 2130968726;
        public static final int w3_widget_content_dialog = 2130968727;
        public static final int w3_widget_dialog_horizontal_progress_layout = 2130968728;
        public static final int w3_widget_dialog_new = 2130968729;
        public static final int w3_widget_dialog_new_no_title = 2130968730;
        public static final int w3_widget_dialog_progress_layout = 2130968731;
        public static final int w3_widget_dialog_rich_text = 2130968732;
        public static final int w3_widget_init_loading_view = 2130968733;
        public static final int w3_widget_loading_view = 2130968734;
        public static final int w3_widget_overlay_layout = 2130968735;
        public static final int w3_widget_searchview = 2130968736;
        public static final int w3_widget_we_popup_menu = 2130968737;
        public static final int w3_widget_we_popup_menu_icon_item = 2130968738;
        public static final int w3_widget_we_popup_menu_item = 2130968739;
        public static final int w3_widget_wheelview_date_wheel_layout = 2130968740;
        public static final int w3_widget_xlistview_footer = 2130968741;
        public static final int w3_widget_xlistview_header = 2130968742;
        public static final int we_loading_anim_view_layout = 2130968743;
        public static final int we_toast_view_layout = 2130968744;
        public static final int we_tsnackbar_view = 2130968745;
        public static final int we_widget_dialog_horizontal_progress_title_layout = 2130968746;
    }

    public static final class mipmap {
        public static final int dialog_loading_bg = 2130903058;
        public static final int dialog_loading_progress = 2130903059;
        public static final int dialog_loading_progress_bg = 2130903060;
        public static final int font_setting_thumb_bg = 2130903085;
        public static final int list_loading_progress = 2130903093;
        public static final int w3_init_loading1 = 2130903150;
        public static final int w3_init_loading10 = 2130903151;
        public static final int w3_init_loading11 = 2130903152;
        public static final int w3_init_loading12 = 2130903153;
        public static final int w3_init_loading13 = 2130903154;
        public static final int w3_init_loading2 = 2130903155;
        public static final int w3_init_loading3 = 2130903156;
        public static final int w3_init_loading4 = 2130903157;
        public static final int w3_init_loading5 = 2130903158;
        public static final int w3_init_loading6 = 2130903159;
        public static final int w3_init_loading7 = 2130903160;
        public static final int w3_init_loading8 = 2130903161;
        public static final int w3_init_loading9 = 2130903162;
        public static final int w3_widget_date_scroll = 2130903163;
        public static final int w3_widget_date_scroll_center = 2130903164;
        public static final int w3_widget_date_scroll_left = 2130903165;
        public static final int w3_widget_date_scroll_right = 2130903166;
        public static final int w3_widget_search_close = 2130903167;
        public static final int w3_widget_search_search = 2130903168;
        public static final int w3_widget_tab_arrow = 2130903169;
        public static final int w3_widget_wheelview_date_scroll = 2130903170;
        public static final int w3_widget_wheelview_date_scroll_center = 2130903171;
        public static final int w3_widget_wheelview_date_scroll_left = 2130903172;
        public static final int w3_widget_wheelview_date_scroll_right = 2130903173;
        public static final int w3_widget_wheelview_date_wheel_center_new = 2130903174;
        public static final int w3_widget_xlistview_arrow = 2130903175;
        public static final int w3_widget_xlistview_img = 2130903176;
        public static final int w3_widget_xlistview_img_1 = 2130903177;
        public static final int w3_widget_xlistview_img_10 = 2130903178;
        public static final int w3_widget_xlistview_img_11 = 2130903179;
        public static final int w3_widget_xlistview_img_12 = 2130903180;
        public static final int w3_widget_xlistview_img_13 = 2130903181;
        public static final int w3_widget_xlistview_img_14 = 2130903182;
        public static final int w3_widget_xlistview_img_15 = 2130903183;
        public static final int w3_widget_xlistview_img_2 = 2130903184;
        public static final int w3_widget_xlistview_img_3 = 2130903185;
        public static final int w3_widget_xlistview_img_4 = 2130903186;
        public static final int w3_widget_xlistview_img_5 = 2130903187;
        public static final int w3_widget_xlistview_img_6 = 2130903188;
        public static final int w3_widget_xlistview_img_7 = 2130903189;
        public static final int w3_widget_xlistview_img_8 = 2130903190;
        public static final int w3_widget_xlistview_img_9 = 2130903191;
        public static final int we_bounced_icon_warning = 2130903203;
        public static final int we_empty = 2130903204;
        public static final int we_empty1 = 2130903205;
        public static final int we_empty2 = 2130903206;
        public static final int we_empty3 = 2130903207;
        public static final int we_empty_error_404 = 2130903208;
        public static final int we_empty_is_building = 2130903209;
        public static final int we_empty_is_no_right_on_mobile = 2130903210;
        public static final int we_empty_no_network = 2130903211;
        public static final int we_empty_no_right = 2130903212;
        public static final int we_empty_system_busy = 2130903213;
        public static final int we_load_failed = 2130903214;
        public static final int we_navigation_back = 2130903215;
        public static final int we_navigation_delete = 2130903216;
        public static final int we_navigation_msg = 2130903217;
        public static final int we_navigation_new = 2130903218;
    }

    public static final class string {
        public static final int btn_cancel = 2131099764;
        public static final int btn_comfirm = 2131099765;
        public static final int w3_version_download = 2131100215;
        public static final int w3_widget_bluepage_alldept = 2131100216;
        public static final int w3_widget_dialog_open_file_failed_btn = 2131100217;
        public static final int w3_widget_dialog_open_file_failed_content = 2131100218;
        public static final int w3_widget_dialog_open_file_failed_title = 2131100219;
        public static final int w3_widget_empty_click_text = 2131100220;
        public static final int w3_widget_empty_error_404 = 2131100221;
        public static final int w3_widget_empty_is_building = 2131100222;
        public static final int w3_widget_empty_is_no_right_on_mobile = 2131100223;
        public static final int w3_widget_empty_no_network = 2131100224;
        public static final int w3_widget_empty_no_right = 2131100225;
        public static final int w3_widget_empty_system_busy = 2131100226;
        public static final int w3_widget_hint_loading = 2131100227;
        public static final int w3_widget_no_network = 2131100228;
        public static final int w3_widget_search = 2131100229;
        public static final int w3_widget_userDetail_upper_name = 2131100230;
        public static final int w3_widget_xlistview_footer_hint_loading = 2131100231;
        public static final int w3_widget_xlistview_footer_hint_normal = 2131100232;
        public static final int w3_widget_xlistview_footer_hint_ready = 2131100233;
        public static final int w3_widget_xlistview_header_hint_loading = 2131100234;
        public static final int w3_widget_xlistview_header_hint_normal = 2131100235;
        public static final int w3_widget_xlistview_header_hint_ready = 2131100236;
        public static final int w3_widget_xlistview_header_last_time = 2131100237;
        public static final int xlistview_update_time_date = 2131100250;
        public static final int xlistview_update_time_hour_ago = 2131100251;
        public static final int xlistview_update_time_hours_ago = 2131100252;
        public static final int xlistview_update_time_just_now = 2131100253;
        public static final int xlistview_update_time_minute_ago = 2131100254;
    }

    public static final class style {
        public static final int NumberProgressBar_Funny_Orange = 2131296449;
        public static final int PopupMenu_Animation = 2131296450;
        public static final int Wetoast_Animation = 2131296529;
        public static final int w3_widget_baseDialog = 2131296624;
        public static final int w3_widget_dialog_baseDialog = 2131296625;
        public static final int w3_widget_dialog_progressDialog = 2131296626;
    }

    public static final class styleable {
        public static final int[] Themes = {2130772172};
        public static final int Themes_numberProgressBarStyle = 0;
        public static final int[] W3NumberProgressBar = {2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201};
        public static final int W3NumberProgressBar_maxProgress = 1;
        public static final int W3NumberProgressBar_progress = 0;
        public static final int W3NumberProgressBar_progress_reached_bar_height = 4;
        public static final int W3NumberProgressBar_progress_reached_color = 3;
        public static final int W3NumberProgressBar_progress_text_color = 7;
        public static final int W3NumberProgressBar_progress_text_offset = 8;
        public static final int W3NumberProgressBar_progress_text_size = 6;
        public static final int W3NumberProgressBar_progress_unreached_bar_height = 5;
        public static final int W3NumberProgressBar_progress_unreached_color = 2;
        public static final int[] WePageOptionsView = {2130772202, 2130772203};
        public static final int WePageOptionsView_wptvShowIcon = 0;
        public static final int WePageOptionsView_wptvText = 1;
    }
}
