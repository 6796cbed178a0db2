package com.huawei.paysdk;

public final class R {
	public static final class anim {
		public static final int gips_dialog_enter = 2131034126;
		public static final int gips_dialog_exit = 2131034127;
	}
	
	public static final class color {
        
		public static final int gips_black = 2131558452;
		
		public static final int gips_blue = 2131558453;
		
		public static final int gips_transparent = 2131558466;
        
		public static final int gips_grey = 2131558458;
		
		public static final int gips_light_grey = 2131558463;
		
		public static final int gips_lightgrey = 2131558464;
		
		public static final int gips_grey_1 = 2131558459;
		
		public static final int gips_darkgrey = 2131558456;
		
		public static final int gips_green = 2131558457;
		
		public static final int gips_light_black_bg = 2131558460;
		
		public static final int gips_bg = 2131558451;
		
		public static final int gips_red = 2131558465;
		
		public static final int gips_light_gray = 2131558462;
		
		public static final int gips_white = 2131558467;
		
		public static final int gips_dark = 2131558454;
		
		public static final int gips_light_blue = 2131558461;
		public static final int gips_dark_gray = 2131558455;
	}
	
	public static final class string {
		public static final int gips_cancel = 2131100284;
		
		public static final int gips_bank_code = 2131100281;
		
		public static final int gips_i_see = 2131100289;
		
		public static final int gips_i_see_en = 2131100290;
		
		public static final int gips_price = 2131100304;
		
		public static final int gips_not_receive_code = 2131100295;
		
		public static final int gips_price_m=2131100305;
		
		public static final int gips_pay_fail = 2131100300;
		
		public static final int gips_pay_failP_en = 2131100301;
		
		public static final int gips_app_name = 2131100279;
		
		public static final int gips_request_fail = 2131100309;
		
		public static final int gips_request_fail_en = 2131100310;
		
		public static final int gips_pay_not_install_wx = 2131100302;
		
		public static final int gips_pay_not_install_wx_en = 2131100303;
		
		public static final int gips_bind_bank = 2131100283;
		
		public static final int gips_valid_time_info = 2131100315;
		
		public static final int gips_app_tip = 2131100280;
		
		public static final int gips_input_code = 2131100291;
		
		public static final int gips_net_error = 2131100292;
		
		public static final int gips_net_error_en = 2131100293;
		
		public static final int gips_suport_bind_bank = 2131100314;
		
		public static final int gips_on_pay = 2131100296;
		
		public static final int gips_on_pay_en = 2131100297;
		
		public static final int gips_order_cost = 2131100298;
		
		public static final int gips_confirm_code = 2131100286;
		
		public static final int gips_progress_loading=2131100306;
		
		public static final int gips_progress_loading_en = 2131100307;
		
		public static final int gips_bank_code_tips = 2131100282;
		
		public static final int gips_confirm = 2131100285;
		
		public static final int gips_add_pay = 2131100278;
		
		public static final int gips_protect = 2131100308;
		
		public static final int gips_other_pay = 2131100299;
		
		public static final int gips_valid_time_info_detail = 2131100316;
		
		public static final int gips_select_pay_type = 2131100311;
		
		public static final int gips_show_more_pay = 2131100312;
		
		public static final int gips_show_more_pay_en = 2131100313;
		
		public static final int gips_confirm_result = 2131100287;
		
		public static final int gips_confirm_result_en = 2131100288;
		
		public static final int gips_next = 2131100294;
	}
	
	public static final class id {
		
		public static final int gips_cancel_tv = 2131624395;
		
		public static final int gips_register_btn = 2131624385;
		
		public static final int gips_title_text = 2131624398;
		
		public static final int gips_i_see = 2131624396;
		
		public static final int gips_price = 2131624386;
		
		public static final int gips_other_pay_m=2131624388;
		public static final int gips_tv_price = 2131624372;
		
		
		public static final int gips_icon_iv = 2131624374;
		
		public static final int gips_progress_tv =2131624383;
		
		public static final int gips_info_tv = 2131624377;
		
		public static final int gips_show_more_tv = 2131624391;
		
		public static final int gips_tv_des = 2131624373;
		
		public static final int gips_price_value = 2131624387;
		
		public static final int gips_bank_list = 2131624392;
		
		public static final int gips_pay_list_view = 2131624389;
		
		public static final int gips_right_arrow_iv = 2131624378;
		
		public static final int gips_close_iv = 2131624384;
		
		public static final int gips_info_code_tv = 2131624393;
		
		public static final int gips_name_tv = 2131624375;
		
		public static final int gips_right_img = 2131624399;
		
		public static final int gips_other_pay_tv = 2131624394;	
		
		public static final int gips_progress = 2131624382;
		
		public static final int gips_item_title = 2131624379;
		public static final int gips_show_more_rl = 2131624390;
		public static final int gips_item_img = 2131624381;
		public static final int gips_item_content = 2131624380;
		public static final int gips_info_icon_iv = 2131624376;
		
		public static final int gips_left_img = 2131624397;
	}
	
	public static final class layout {
		public static final int gips_add_bank_activity = 2130968645;
		public static final int gips_bank_list_item = 2130968647;
		public static final int gips_bank_child_list_item = 2130968646;
		public static final int gips_info_item = 2130968648;
		public static final int gips_layout_progress_dialog = 2130968649;
		public static final int gips_select_bank_activity = 2130968651;
		public static final int gips_layout_sdk_main = 2130968650;
		public static final int gips_text_dialog = 2130968653;
		public static final int gips_sms_acitivity = 2130968652;
		public static final int gips_time_dialog = 2130968654;
		public static final int gips_title_bar = 2130968655;
	}
	
	public static final class drawable
	{
		public static final int gips_back_default = 2130837618;
		public static final int gips_bank_alipay = 2130837619;
		public static final int gips_bank_card = 2130837620;
		public static final int gips_loading = 2130837624;
		public static final int gips_progressbar = 2130837625;
		public static final int gips_white_shape_bg = 2130837629;
		public static final int gips_shut_icon = 2130837627;
		public static final int gips_gray_shape_bg = 2130837622;
		public static final int gips_arrow_left = 2130837616;
		public static final int gips_bank_wxpay = 2130837621;
		public static final int gips_arrow_down = 2130837615;
		public static final int gips_arrow_right = 2130837617;
		public static final int gips_red_shape_bg = 2130837626;
		public static final int gips_light_gray_shape_bg = 2130837623;
		public static final int gips_unhappy_face=2130837628;
	}
	
	public static final class mipmap {
		public static final int gips_back_default = 2130903086;
	}
	
	public static final class style
	{	
		public static final int gips_big_text = 2131296606;
		public static final int gips_dialog = 2131296607;
		public static final int gips_dialogstyle = 2131296608;
		public static final int gips_my_dialog = 2131296609;
		public static final int gips_normal_text = 2131296610;
		public static final int gips_progress_dialog = 2131296611;
		public static final int gips_small_text = 2131296612;
	}
	
}
