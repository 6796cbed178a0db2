package com.ralnebex.redpacketui;

public final class R {

    public static final class anim {
             public static final int anim_in=0x7f05000a;
                 public static final int anim_out=0x7f05000b;
     }
    public static final class array {
             public static final int ConstAmount=0x7f0c0000;
                 public static final int ConstGreetings=0x7f0c0001;
                 public static final int greetings=0x7f0c0002;
     }
    public static final class attr {
        public static final int RPlayoutManager=0x7f0100ae;
        public static final int RPspanCount=0x7f0100af;
        public static final int RPreverseLayout=0x7f0100b0;
        public static final int RPstackFromEnd=0x7f0100b1;
        public static final int RPCardBgType=0x7f0100b5;
        public static final int RPCardBgImg=0x7f0100b2;
        public static final int RPCardBgColor=0x7f0100b3;
        public static final int RPCardRadius=0x7f0100b4;
        public static final int RPmytitle=0x7f0100ec;
        public static final int RPleftImage=0x7f0100ed;
        public static final int RPrightImage=0x7f0100ee;
        public static final int RPrightText=0x7f0100ef;
        public static final int RPrightTextColor=0x7f0100f0;
        public static final int RPrightTextSize=0x7f0100f1;
        public static final int RPsubTitleText=0x7f0100f2;
        public static final int RPsubTitleTextColor=0x7f0100f3;
        public static final int RPsubTitleTextSize=0x7f0100f4;
        public static final int RPtitleBackground=0x7f0100f7;
        public static final int RPtitleTextColor=0x7f0100f5;
        public static final int RPtitleTextSize=0x7f0100f6;
    }
    public static final class color {
             public static final int rp_half_transparent=0x7f0d0078;
                 public static final int rp_text_black=0x7f0d0081;

                 public static final int rp_msg_red=0x7f0d007d;
        public static final int rp_text_red_color=0x7f0d0087;

                 public static final int rp_money_red_light=0x7f0d007b;
                 public static final int rp_money_bg_color=0x7f0d007a;
        public static final int rp_text_unselected =0x7f0d0089;
                                  public static final int rp_switch_packet_red=0x7f0d007f;
                 public static final int rp_background_white=0x7f0d0072;
                 public static final int rp_primary_dark=0x7f0d007e;
                 public static final int rp_text_grey=0x7f0d0084;
                 public static final int rp_button_blue=0x7f0d0075;
                 public static final int rp_check_blue=0x7f0d0076;
                 public static final int rp_text_blue=0x7f0d0082;
                 public static final int rp_text_light_grey=0x7f0d0086;
                 public static final int rp_title_red=0x7f0d008c;
                 public static final int rp_title_transparent_color=0x7f0d008d;
                 public static final int rp_top_red_color=0x7f0d008e;
                 public static final int rp_money_white=0x7f0d007c;
                 public static final int rp_transparent_red_color=0x7f0d008f;
                 public static final int rp_best_luck_yellow=0x7f0d0073;
                 public static final int rp_bg_light_grey=0x7f0d0074;
                 public static final int rp_divider_color=0x7f0d0077;
                 public static final int rp_light_blue=0x7f0d0079;
                 public static final int rp_text_dark_grey=0x7f0d0083;
                 public static final int rp_text_light_black=0x7f0d0085;
                 public static final int rp_text_yellow=0x7f0d008a;
                 public static final int rp_text_all_black=0x7f0d0080;
                 public static final int rp_text_transparent_black=0x7f0d0088;
                 public static final int rp_title_color=0x7f0d008b;

                 public static final int rp_tv_red_selector=0x7f0d00ca;


                 public static final int hw_state_gray=0x7f0d004c;
                 public static final int hw_title_red=0x7f0d004d;
                 public static final int hw_yellow=0x7f0d004e;
     }
    public static final class dimen {
             public static final int dialogHeight=0x7f080045;
                 public static final int dialogWidth=0x7f080046;
                 public static final int font105px=0x7f08004e;
                 public static final int font108px=0x7f08004f;
                 public static final int font129px=0x7f080050;
                 public static final int font132px=0x7f080051;
                 public static final int font33px=0x7f080052;
                 public static final int font36px=0x7f080053;
                 public static final int font39px=0x7f080054;
                 public static final int font42px=0x7f080055;
                 public static final int font45px=0x7f080056;
                 public static final int font48px=0x7f080057;
                 public static final int font51px=0x7f080058;
                 public static final int font54px=0x7f080059;
                 public static final int font63px=0x7f08005a;
                 public static final int font69px=0x7f08005b;
                 public static final int font78px=0x7f08005c;
                 public static final int font90px=0x7f08005d;
                 public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f080061;
                 public static final int size102px=0x7f080068;
                 public static final int size105px=0x7f080069;
                 public static final int size108px=0x7f08006a;
                 public static final int size114px=0x7f08006b;
                 public static final int size117px=0x7f08006c;
                 public static final int size120px=0x7f08006d;
                 public static final int size129px=0x7f08006e;
                 public static final int size12px=0x7f08006f;
                 public static final int size132px=0x7f080070;
                 public static final int size135px=0x7f080071;
                 public static final int size138px=0x7f080072;
                 public static final int size141px=0x7f080073;
                 public static final int size144px=0x7f080074;
                 public static final int size147px=0x7f080075;
                 public static final int size15px=0x7f080076;
                 public static final int size165px=0x7f080077;
                 public static final int size174px=0x7f080078;
                 public static final int size180px=0x7f080079;
                 public static final int size186px=0x7f08007a;
                 public static final int size18px=0x7f08007b;
                 public static final int size192px=0x7f08007c;
                 public static final int size198px=0x7f08007d;
                 public static final int size201px=0x7f08007e;
                 public static final int size204px=0x7f08007f;
                 public static final int size210px=0x7f080080;
                 public static final int size216px=0x7f080081;
                 public static final int size21px=0x7f080082;
                 public static final int size225px=0x7f080083;
                 public static final int size24px=0x7f080084;
                 public static final int size270px=0x7f080085;
                 public static final int size27px=0x7f080086;
                 public static final int size303px=0x7f080087;
                 public static final int size30px=0x7f080088;
                 public static final int size36px=0x7f080089;
                 public static final int size39px=0x7f08008a;
                 public static final int size42px=0x7f08008b;
                 public static final int size45px=0x7f08008c;
                 public static final int size48px=0x7f08008d;
                 public static final int size51px=0x7f08008e;
                 public static final int size54px=0x7f08008f;
                 public static final int size57px=0x7f080090;
                 public static final int size60px=0x7f080091;
                 public static final int size63px=0x7f080092;
                 public static final int size66px=0x7f080093;
                 public static final int size69px=0x7f080094;
                 public static final int size72px=0x7f080095;
                 public static final int size735px=0x7f080096;
                 public static final int size75px=0x7f080097;
                 public static final int size81px=0x7f080098;
                 public static final int size84px=0x7f080099;
                 public static final int size90px=0x7f08009a;
                 public static final int size93px=0x7f08009b;
                 public static final int size96px=0x7f08009c;
                 public static final int size99px=0x7f08009d;
                 public static final int size9px=0x7f08009e;
     }
    public static final class drawable {

        public static final int rp_sidebar_background=0x7f0200c7;
                 public static final int rp_avatar=0x7f0200a2;
                 public static final int rp_exclusive_avatar=0x7f0200b6;
                 public static final int rp_exclusive_icon=0x7f0200b7;
                 public static final int rp_exclusive_sender_avatar_bg=0x7f0200b8;
                 public static final int rp_open_packet_bg=0x7f0200be;
                 public static final int rp_open_packet_bg_exclusive=0x7f0200bf;

                 public static final int rp_group_everyone=0x7f0200b9;

                 public static final int rp_pop_bg=0x7f0200c2;

                 public static final int rp_random_icon=0x7f0200c4;
                 public static final int rp_small_random_bg=0x7f0200c8;
                 public static final int rp_small_random_switch=0x7f0200c9;


                 public static final int hw_exclusive_arrow=0x7f020089;
                 public static final int hw_exclusive_avatar_bg=0x7f02008a;

                 public static final int hw_open_packet_bg=0x7f02008b;
                 public static final int rp_ad_share=0x7f02009e;
                 public static final int rp_ad_success=0x7f02009f;
                 public static final int rp_arrow_forward=0x7f0200a0;
                 public static final int rp_arrow_forward_blue=0x7f0200a1;
                 public static final int rp_back_arrow_white=0x7f0200a3;
                 public static final int rp_back_arrow_yellow=0x7f0200a4;
                 public static final int rp_bg_circular_yellow=0x7f0200a5;
                 public static final int rp_btn_ad_selector=0x7f0200a6;
                 public static final int rp_btn_cancel_shape=0x7f0200a7;
                 public static final int rp_btn_open_normal_shape=0x7f0200a8;
                 public static final int rp_btn_open_pressed_shape=0x7f0200aa;
                 public static final int rp_btn_open_selector=0x7f0200ac;
                 public static final int rp_btn_open_selector_unsolid =0x7f0200ad;
                 public static final int rp_btn_open_normal_shape_unsolid =0x7f0200a9;
                 public static final int rp_btn_open_pressed_shape_unsolid =0x7f0200ab;
                 public static final int rp_btn_red_enable_shape=0x7f0200ae;
                 public static final int rp_btn_red_no_enable_shape=0x7f0200af;
                 public static final int rp_btn_red_pressed_shape=0x7f0200b0;
                 public static final int rp_btn_red_selector=0x7f0200b1;
                 public static final int rp_btn_retry_normal_shape=0x7f0200b2;
                 public static final int rp_closed_icon=0x7f0200b3;
                 public static final int rp_closed_yellow_icon=0x7f0200b4;
                 public static final int rp_error_page_icon=0x7f0200b5;
                 public static final int rp_icon_best=0x7f0200ba;
                 public static final int rp_load_dark=0x7f0200bb;
                 public static final int rp_loading_anim=0x7f0200bc;
                 public static final int rp_loading_bg=0x7f0200bd;
                 public static final int rp_packet_detail_bg=0x7f0200c0;
                 public static final int rp_packet_group_detail_bg=0x7f0200c1;
                 public static final int rp_question_yellow=0x7f0200c3;
                 public static final int rp_refresh=0x7f0200c5;
                 public static final int rp_shape_white_conner=0x7f0200c6;
                 public static final int rp_stroke_red_normal_shape=0x7f0200ca;
                 public static final int rp_stroke_red_pressed_shape=0x7f0200cb;
                 public static final int rp_stroke_red_selector=0x7f0200cc;

                 public static final int hw_closed_red_icon=0x7f020088;

         }
    public static final class id {
             public static final int ad_ll_extra=0x7f0e0239;
                 public static final int btn_bind_ali_account=0x7f0e0293;
                 public static final int btn_cancel=0x7f0e0199;
                 public static final int btn_click_received=0x7f0e0238;
                 public static final int btn_exclusive_open_money=0x7f0e026e;
                 public static final int btn_group_put_money=0x7f0e0251;
                 public static final int btn_layout=0x7f0e024e;
                 public static final int btn_ok=0x7f0e0276;
                 public static final int btn_open_money=0x7f0e0272;
                 public static final int btn_random=0x7f0e028b;
                 public static final int btn_single_put_money=0x7f0e0258;

                 public static final int contact_dialog=0x7f0e0215;
                 public static final int contact_member=0x7f0e0214;
                 public static final int contact_sidebar=0x7f0e0216;

                 public static final int detail_fragment_container=0x7f0e021c;

                 public static final int detail_loading_target=0x7f0e0254;

                 public static final int dialog_hint_cancel=0x7f0e0263;
                 public static final int dialog_hint_divider=0x7f0e0275;
                 public static final int dialog_hint_line=0x7f0e0264;
                 public static final int dialog_hint_msg=0x7f0e0262;
                 public static final int dialog_hint_ok=0x7f0e0265;
                 public static final int dialog_hint_title=0x7f0e0261;

                 public static final int group_main=0x7f0e023d;
                 public static final int group_progressBar=0x7f0e0218;
                 public static final int head_item_image=0x7f0e0211;
                 public static final int head_item_name=0x7f0e0212;
                 public static final int item_image=0x7f0e025e;
                 public static final int item_line=0x7f0e0260;
                 public static final int item_name=0x7f0e025f;
                 public static final int item_touch_helper_previous_elevation=0x7f0e0005;

                 public static final int iv_advert_bg=0x7f0e0232;
                 public static final int iv_advert_icon=0x7f0e023c;
                 public static final int iv_arrow=0x7f0e01dc;
                 public static final int iv_avatar=0x7f0e0221;
                 public static final int iv_detail_bg=0x7f0e0259;
                 public static final int iv_group_random=0x7f0e0223;
                 public static final int iv_item_avatar_icon=0x7f0e022a;
                 public static final int iv_open_bg=0x7f0e0266;

                 public static final int iv_random_avatar=0x7f0e0286;
                 public static final int iv_random_detail_avatar=0x7f0e0279;
                 public static final int iv_random_detail_from_icon=0x7f0e027f;
                 public static final int iv_random_icon=0x7f0e0248;
                 public static final int iv_receive_avatar=0x7f0e0269;
                 public static final int iv_record_avatar_icon=0x7f0e029a;
                 public static final int iv_send_avatar=0x7f0e026a;
                 public static final int iv_unbind_ali_account=0x7f0e0291;
                 public static final int layout_ad_bottom=0x7f0e0233;
                 public static final int layout_avatar=0x7f0e0270;
                 public static final int layout_best=0x7f0e0297;
                 public static final int layout_closed=0x7f0e026f;
                 public static final int layout_error_retry=0x7f0e0230;
                 public static final int layout_exclusive_closed=0x7f0e0267;
                 public static final int layout_group_member=0x7f0e0213;
                 public static final int layout_group_member_head=0x7f0e0210;
                 public static final int layout_hint_state=0x7f0e025c;
                 public static final int layout_item=0x7f0e025b;
                 public static final int layout_members=0x7f0e023e;
                 public static final int layout_random_avatar=0x7f0e0285;
                 public static final int layout_random_detail_avatar=0x7f0e0278;
                 public static final int layout_receive=0x7f0e0295;
                 public static final int left_image=0x7f0e02a6;
                 public static final int left_layout=0x7f0e02a5;
                 public static final int ll_bind_ali=0x7f0e0292;
                 public static final int ll_random_detail=0x7f0e0281;
                 public static final int ll_random_detail_switch=0x7f0e027e;
                 public static final int ll_random_loading=0x7f0e028c;
                 public static final int ll_show_ali=0x7f0e028f;

                 public static final int money_amount_layout=0x7f0e0246;
                 public static final int money_detail_list=0x7f0e0255;
                 public static final int money_fragment_container=0x7f0e021b;
                 public static final int money_layout=0x7f0e0256;

                 public static final int pop_layout=0x7f0e0252;
                 public static final int progressBar1=0x7f0e021a;
                 public static final int record_fragment_container=0x7f0e0219;
                 public static final int right_image=0x7f0e02a9;
                 public static final int right_layout=0x7f0e02a8;
                 public static final int right_text=0x7f0e02ab;
                 public static final int right_text_layout=0x7f0e02aa;
                 public static final int rl_random_closed=0x7f0e0283;
                 public static final int rl_random_detail_closed=0x7f0e0277;
                 public static final int root=0x7f0e02a4;
                 public static final int status_layout=0x7f0e0227;
                 public static final int view_line=0x7f0e0229;
                 public static final int subtitle=0x7f0e02a7;
                 public static final int target_layout=0x7f0e0217;
                 public static final int title=0x7f0e002b;
                 public static final int title_bar=0x7f0e020f;

                 public static final int tv_ali_account_hint=0x7f0e028e;
                 public static final int tv_ali_account_name=0x7f0e0290;

                 public static final int tv_best_count=0x7f0e0298;
                 public static final int tv_best_icon=0x7f0e022e;
                 public static final int tv_bind_ali_account_hint=0x7f0e0294;
                 public static final int tv_record_no_rp=0x7f0e0299;
                 public static final int tv_dealer_name=0x7f0e02a2;
                 public static final int tv_item_status=0x7f0e02a3;
                 public static final int tv_item_money_msg=0x7f0e029b;
                 public static final int tv_item_money_amount=0x7f0e022d;
                 public static final int tv_msg=0x7f0e0274;
                 public static final int tv_received_count=0x7f0e0296;
                 public static final int tv_popup_msg=0x7f0e0253;

                 public static final int tv_send_money_amount=0x7f0e029f;
                 public static final int tv_send_money_count=0x7f0e02a0;
                 public static final int tv_time=0x7f0e022c;
                 public static final int tv_type_info=0x7f0e024b;
                 public static final int tv_received_money_amount=0x7f0e028d;
                 public static final int tv_receive=0x7f0e023f;
                 public static final int tv_receive_name=0x7f0e0240;
                 public static final int record_list=0x7f0e029d;
                 public static final int tv_loading_msg=0x7f0e029e;
                 public static final int view_line_group=0x7f0e024f;
                 public static final int view_line_single=0x7f0e0257;
                 public static final int tv_ad_sponsor_name=0x7f0e0235;
                 public static final int tv_ad_hint=0x7f0e0234;
                 public static final int tv_check_land=0x7f0e023a;
                 public static final int tv_ad_receive_greeting=0x7f0e0236;
                 public static final int tv_ad_money=0x7f0e0237;

                 public static final int tv_check_share=0x7f0e023b;
                 public static final int tv_check_lucky=0x7f0e0273;
                 public static final int tv_check_records=0x7f0e0220;
                 public static final int tv_greeting=0x7f0e0224;
                 public static final int tv_money=0x7f0e01d8;
                 public static final int tv_money_amount=0x7f0e0225;
                 public static final int tv_money_count=0x7f0e0242;
                 public static final int tv_money_sender=0x7f0e0222;
                 public static final int tv_money_status=0x7f0e0228;
                 public static final int tv_money_to_user=0x7f0e022b;
                 public static final int tv_money_type=0x7f0e02a1;
                 public static final int tv_money_use=0x7f0e0226;
                 public static final int view_line_no_head=0x7f0e029c;
                 public static final int tv_change_type=0x7f0e024c;
                 public static final int tv_error_hint=0x7f0e022f;
                 public static final int tv_error_retry=0x7f0e0231;
                 public static final int tv_hint_state=0x7f0e025d;
                 public static final int tv_title=0x7f0e0069;
                 public static final int tv_username=0x7f0e0271;

                 public static final int tv_random_amount=0x7f0e0289;
                 public static final int tv_random_detail_amount=0x7f0e027c;
                 public static final int tv_random_detail_from_name=0x7f0e0280;
                 public static final int tv_random_detail_greeting=0x7f0e027b;
                 public static final int tv_random_detail_state=0x7f0e027d;
                 public static final int tv_random_detail_username=0x7f0e027a;
                 public static final int tv_random_greeting=0x7f0e0288;
                 public static final int tv_random_packet=0x7f0e0284;
                 public static final int tv_random_switch=0x7f0e028a;
                 public static final int tv_random_username=0x7f0e0287;

                 public static final int layout_top=0x7f0e025a;
                 public static final int et_greetings=0x7f0e0250;
                 public static final int greeting_layout=0x7f0e024d;
                 public static final int et_money_amount=0x7f0e024a;
                 public static final int tv_money_unit=0x7f0e0249;
                  public static final int et_money_count=0x7f0e0244;
                 public static final int tv_count_unit=0x7f0e0243;
                 public static final int tv_group_count=0x7f0e0245;
                 public static final int tv_total_money=0x7f0e0247;
                 public static final int rl_group_money_count=0x7f0e0241;

                 public static final int layout_exclusive_avatar=0x7f0e0268;
                 public static final int tv_exclusive_username=0x7f0e026b;
                 public static final int tv_exclusive_title=0x7f0e026c;
                 public static final int tv_exclusive_amount=0x7f0e026d;


        public static final int tv_choose_received=0x7f0e021d;
        public static final int tv_choose_send=0x7f0e021e;
        public static final int tv_choose_cancel=0x7f0e021f;

        public static final int ll_random_title = 0x7f0e0282;

     }
    public static final class layout {
           public static final int rp_random_detail_dialog=0x7f040084;
                 public static final int rp_random_dialog=0x7f040085;
                 public static final int rp_received_record_list_header=0x7f040086;
                 public static final int rp_received_record_list_item=0x7f040087;
                 public static final int rp_record_fragment=0x7f040088;
                 public static final int rp_record_list_footer=0x7f040089;
                 public static final int rp_send_record_list_header=0x7f04008a;
                 public static final int rp_send_record_list_item=0x7f04008b;
                 public static final int rp_pay_tips_dialog=0x7f040082;
                 public static final int rp_group_member_header=0x7f04007c;
                 public static final int rp_group_member_item=0x7f04007d;

                 public static final int rp_activity_group_member=0x7f04006e;
                 public static final int rp_activity_record=0x7f04006f;
                 public static final int rp_activity_red_packet=0x7f040070;
                 public static final int rp_activity_red_packet_detail=0x7f040071;
                 public static final int rp_choose_record_popup_layout=0x7f040072;

                 public static final int rp_details_list_header=0x7f040074;
                 public static final int rp_details_list_footer=0x7f040073;
                 public static final int rp_error_page=0x7f040076;
                 public static final int rp_fragment_advert=0x7f040077;
                 public static final int rp_fragment_group_chat_packet=0x7f040078;
                 public static final int rp_fragment_group_packet_detail=0x7f040079;
                 public static final int rp_fragment_single_chat_packet=0x7f04007a;
                 public static final int rp_fragment_single_packet_detail=0x7f04007b;
                 public static final int rp_loading=0x7f04007f;
                 public static final int rp_open_packet_dialog=0x7f040081;
                 public static final int rp_popup_layout=0x7f040083;
                 public static final int rp_widget_title_bar=0x7f04008c;

                 public static final int rp_details_list_item=0x7f040075;
                 public static final int rp_hint_message_dialog =0x7f04007e;
                 public static final int rp_open_exclusive_packet_dialog=0x7f040080;

    }
    public static final class style {
        public static final int AvatarIconStyle=0x7f09008e;
        public static final int DialogPayTypeStyle=0x7f0900bb;
        public static final int DialogTitleStyle=0x7f0900bc;
        public static final int DividerStyle=0x7f0900bd;
        public static final int DividerStyleNoHead=0x7f0900be;
        public static final int LoadingProgressStyle=0x7f0900bf;
        public static final int ReceivedMoneyStyle=0x7f0900c3;
        public static final int RecordReceivedCountStyle=0x7f0900c4;
        public static final int RecordReceivedCountTextStyle=0x7f0900c5;
        public static final int SendMoneyBottomTextStyle=0x7f0900c6;
        public static final int SendMoneyButtonStyle=0x7f0900c7;
        public static final int SendMoneyEditTextStyle=0x7f0900c8;
        public static final int SendMoneyGreetingsStyle=0x7f0900c9;
        public static final int SendMoneyGroupRuleTipsStyle=0x7f0900ca;
        public static final int SendMoneyLeftTextViewStyle=0x7f0900cb;
        public static final int SendMoneyRLayoutStyle=0x7f0900cc;
        public static final int SendMoneyRightTextViewStyle=0x7f0900cd;
        public static final int UserNameStyle=0x7f090110;
        public static final int popwin_anim_style=0x7f09016a;
    }
    public static final class string {
             public static final int ad_check_land_page=0x7f060260;
                 public static final int ad_packet_out=0x7f060261;
                 public static final int ad_packet_share=0x7f060262;
                 public static final int ad_receive=0x7f060263;
                 public static final int ad_receive_change=0x7f060264;
                 public static final int ad_share=0x7f060265;
                 public static final int best_luck=0x7f060266;
                 public static final int btn_bind_ali=0x7f060267;
                 public static final int btn_cancel=0x7f060074;
                 public static final int btn_immediately_received=0x7f060268;
                 public static final int btn_know=0x7f060269;
                 public static final int btn_ok=0x7f06026a;
                 public static final int btn_put_money=0x7f06026b;
                 public static final int btn_secretly_look=0x7f06026c;
                 public static final int btn_silence_turn_off=0x7f06026d;
                 public static final int btn_text_open_money=0x7f06026e;
                 public static final int btn_unbind=0x7f06026f;
                 public static final int check_lucky=0x7f060270;
                 public static final int check_money_records=0x7f060271;
                 public static final int count_unit=0x7f060272;
                 public static final int default_money_greeting=0x7f060273;
                 public static final int detail_money_sign=0x7f060274;
                 public static final int error_not_net_connect=0x7f060275;
                 public static final int group_change_normal=0x7f06029d;
                 public static final int group_change_random=0x7f06029e;
                 public static final int group_choose_few_person=0x7f06029f;
                 public static final int group_choose_few_person2=0x7f0602a0;
                 public static final int group_member_count=0x7f0602a1;
                 public static final int group_money_available_receiver=0x7f0602a2;
                 public static final int group_money_available_sender=0x7f0602a3;
                 public static final int group_money_count=0x7f0602a4;
                 public static final int group_money_every=0x7f0602a5;
                 public static final int group_money_expired=0x7f0602a6;
                 public static final int group_money_total=0x7f0602a7;
                 public static final int group_money_unavailable_avg_receiver=0x7f0602a8;
                 public static final int group_money_unavailable_avg_sender=0x7f0602a9;
                 public static final int group_money_unavailable_rand_receiver=0x7f0602aa;
                 public static final int group_money_unavailable_rand_sender=0x7f0602ab;
                 public static final int group_rule_tips_normal=0x7f0602ac;
                 public static final int group_rule_tips_random=0x7f0602ad;
                 public static final int hint_money_count=0x7f0602af;
                 public static final int hw_msg_choose_few_person_red_packet=0x7f0602b1;
                 public static final int input_money_amount=0x7f0602b2;
                 public static final int input_money_error=0x7f0602b3;
                 public static final int input_money_limited=0x7f0602b4;
                 public static final int input_money_limited_minimum=0x7f0602b5;
                 public static final int input_money_zero=0x7f0602b6;
                 public static final int loading_msg=0x7f0602b7;
                 public static final int money_amount=0x7f0602b8;
                 public static final int money_detail_money_unit=0x7f0602b9;
                 public static final int money_detail_use=0x7f0602ba;
                 public static final int money_expired_str=0x7f0602bb;
                 public static final int money_is_out=0x7f0602bc;
                 public static final int money_is_out_avg=0x7f0602bd;
                 public static final int money_received=0x7f0602be;
                 public static final int money_received_text=0x7f0602bf;
                 public static final int money_record_status=0x7f0602c0;
                 public static final int money_record_status_all=0x7f0602c1;
                 public static final int money_send=0x7f0602c2;
                 public static final int money_send_text=0x7f0602c3;
                 public static final int money_sponsor_username_format=0x7f0602c4;
                 public static final int money_status_expired=0x7f0602c5;
                 public static final int money_status_no_taken=0x7f0602c6;
                 public static final int money_status_taken=0x7f0602c7;
                 public static final int money_unit=0x7f0602c8;
                 public static final int money_username_format=0x7f0602c9;
                 public static final int msg_choose_few_person_red_packet=0x7f0602ca;
                 public static final int msg_error_retry=0x7f0602cc;
                 public static final int msg_no_receive_captcha_hint=0x7f0602cd;
                 public static final int my_money=0x7f0602ce;
                 public static final int name_str_format_received=0x7f0602cf;
                 public static final int name_str_format_send=0x7f0602d0;
                 public static final int no_network_connected=0x7f0602d1;
                 public static final int random_from_username=0x7f0602d2;
                 public static final int random_status_no_taken=0x7f0602d3;
                 public static final int random_status_out=0x7f0602d4;
                 public static final int random_status_taken=0x7f0602d5;
                 public static final int random_status_taken_receive=0x7f0602d6;
                 public static final int random_to_username=0x7f0602d7;
                 public static final int red_money=0x7f0602d8;
                 public static final int rp_str_amount_zero=0x7f0602d9;
                 public static final int rp_str_switch_amount=0x7f0602da;
                 public static final int rp_str_switch_to_normal_packet=0x7f0602db;
                 public static final int send_money_bottom_text=0x7f0602dc;
                 public static final int send_money_title=0x7f0602dd;

                 public static final int send_who_money=0x7f0602de;
                 public static final int send_you_money=0x7f0602df;

                 public static final int str_ali_auth_success=0x7f0602e0;
                 public static final int str_ali_cancel_pay_content=0x7f0602e1;
                 public static final int str_ali_cancel_pay_title=0x7f0602e2;
                 public static final int str_ali_pay_fail_content=0x7f0602e3;
                 public static final int str_ali_pay_fail_title=0x7f0602e4;
                 public static final int str_authorized=0x7f0602e5;
                 public static final int str_authorized_bind_ali_title=0x7f0602e6;
                 public static final int str_authorized_content=0x7f0602e7;
                 public static final int str_authorized_receive_rp=0x7f0602e8;
                 public static final int str_authorized_record_rp=0x7f0602e9;
                 public static final int str_authorized_success=0x7f0602ea;
                 public static final int str_check_ali_order_error_content=0x7f0602eb;
                 public static final int str_heck_ali_order_error_title=0x7f0602ec;
                 public static final int str_receive_rp_auto_ali=0x7f0602ed;
                 public static final int str_your_not_rp=0x7f0602ee;

                 public static final int subtitle_content=0x7f0602ef;
                 public static final int tip_money_count_limit=0x7f0602f0;
                 public static final int tip_money_count_zero=0x7f0602f1;
                 public static final int tip_msg_unbind_ali=0x7f0602f2;
                 public static final int tip_title_unbind_ali=0x7f0602f3;
                 public static final int title_common_problem=0x7f0602f4;
                 public static final int title_random_money=0x7f0602f5;
                 public static final int title_send_group_money=0x7f0602f6;
                 public static final int tv_all_person=0x7f0602f7;
                 public static final int tv_who_can_receive=0x7f0602f8;

                 public static final int hint_money_amount=0x7f0602ae;

                 public static final int hint_title=0x7f0602b0;

                 public static final int msg_error_page_hint=0x7f0602cb;
         }
    public static final class styleable {
        public static final int[] RPRecyclerView = {
            0x010100c4, 0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1
        };
        public static final int RPRecyclerView_android_orientation=0;
        public static final int RPRecyclerView_RPlayoutManager=1;
        public static final int RPRecyclerView_RPspanCount=2;
        public static final int RPRecyclerView_RPreverseLayout=3;
        public static final int RPRecyclerView_RPstackFromEnd=4;
        public static final int[] RPRoundCard = {
            0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5
        };
        public static final int RPRoundCard_RPCardBgImg=0;
        public static final int RPRoundCard_RPCardBgColor=1;
        public static final int RPRoundCard_RPCardRadius=2;
        public static final int RPRoundCard_RPCardBgType=3;
        public static final int[] app = {
            0x7f0100ec, 0x7f0100ed, 0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1, 0x7f0100f2,
            0x7f0100f3, 0x7f0100f4, 0x7f0100f5, 0x7f0100f6, 0x7f0100f7
        };
        public static final int app_RPmytitle=0;
        public static final int app_RPleftImage=1;
        public static final int app_RPrightImage=2;
        public static final int app_RPrightText=3;
        public static final int app_RPrightTextColor=4;
        public static final int app_RPrightTextSize=5;
        public static final int app_RPsubTitleText=6;
        public static final int app_RPsubTitleTextColor=7;
        public static final int app_RPsubTitleTextSize=8;
        public static final int app_RPtitleTextColor=9;
        public static final int app_RPtitleTextSize=10;
        public static final int app_RPtitleBackground=11;
    }
}
