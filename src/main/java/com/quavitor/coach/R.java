package com.quavitor.coach;

public final class R {
    public static final class array {
        public static final int Coach_Level_array=0x7f070000;
        public static final int Coach_Level_array_name=0x7f070001;
        public static final int menu_drawer_array=0x7f070002;
        public static final int period_type_array=0x7f070003;
        public static final int photo_chooser_items=0x7f070004;
        public static final int player_position_array=0x7f070005;
        public static final int sttaistics_mode_array=0x7f070006;
        public static final int sttaistics_period_array=0x7f070007;
    }
    public static final class attr {
        public static final int barColor=0x7f010003;
        public static final int barLength=0x7f01000a;
        public static final int barWidth=0x7f010009;
        public static final int circleColor=0x7f010008;
        public static final int com_facebook_auxiliary_view_position=0x7f010012;
        public static final int com_facebook_confirm_logout=0x7f010014;
        public static final int com_facebook_foreground_color=0x7f01000e;
        public static final int com_facebook_horizontal_alignment=0x7f010013;
        public static final int com_facebook_is_cropped=0x7f010019;
        public static final int com_facebook_login_text=0x7f010015;
        public static final int com_facebook_logout_text=0x7f010016;
        public static final int com_facebook_object_id=0x7f01000f;
        public static final int com_facebook_object_type=0x7f010010;
        public static final int com_facebook_preset_size=0x7f010018;
        public static final int com_facebook_style=0x7f010011;
        public static final int com_facebook_tooltip_mode=0x7f010017;
        public static final int contourColor=0x7f01000b;
        public static final int contourSize=0x7f01000c;
        public static final int delayMillis=0x7f010007;
        public static final int rimColor=0x7f010004;
        public static final int rimWidth=0x7f010005;
        public static final int spinSpeed=0x7f010006;
        public static final int text=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int textSize=0x7f010002;
        public static final int ttf_name=0x7f01000d;
    }
    public static final class color {
        public static final int black_transparent=0x7f080000;
        public static final int block_background_fill_color=0x7f080001;
        public static final int block_bounds_fill_color=0x7f080002;
        public static final int blue_gradient_end=0x7f080003;
        public static final int blue_gradient_start=0x7f080004;
        public static final int border_bg_color=0x7f080005;
        public static final int com_facebook_blue=0x7f080006;
        public static final int com_facebook_button_background_color=0x7f080007;
        public static final int com_facebook_button_background_color_disabled=0x7f080008;
        public static final int com_facebook_button_background_color_pressed=0x7f080009;
        public static final int com_facebook_button_like_background_color_selected=0x7f08000a;
        public static final int com_facebook_button_login_silver_background_color=0x7f08000b;
        public static final int com_facebook_button_login_silver_background_color_pressed=0x7f08000c;
        public static final int com_facebook_button_send_background_color=0x7f08000d;
        public static final int com_facebook_button_send_background_color_pressed=0x7f08000e;
        public static final int com_facebook_likeboxcountview_border_color=0x7f08000f;
        public static final int com_facebook_likeboxcountview_text_color=0x7f080010;
        public static final int com_facebook_likeview_text_color=0x7f080011;
        public static final int com_facebook_share_button_text_color=0x7f080012;
        public static final int custom_dialog_bg_color=0x7f080013;
        public static final int custom_dialog_button_bg_color=0x7f080014;
        public static final int dark=0x7f080015;
        public static final int dark_grey=0x7f080016;
        public static final int field_active_color=0x7f080017;
        public static final int field_border_color=0x7f080018;
        public static final int field_border_light_color=0x7f080019;
        public static final int field_inactive_color=0x7f08001a;
        public static final int field_neutral_color=0x7f08001b;
        public static final int green=0x7f08001c;
        public static final int grey_button_background=0x7f08001d;
        public static final int grey_transparent=0x7f08001e;
        public static final int header_grey_transparent=0x7f08001f;
        public static final int header_light=0x7f080020;
        public static final int inactive_orange_button=0x7f080021;
        public static final int inactive_text_color_navigation=0x7f080022;
        public static final int list_divider_color=0x7f080023;
        public static final int list_item_dark=0x7f080024;
        public static final int list_item_dark_trans=0x7f080025;
        public static final int list_item_divider=0x7f080026;
        public static final int list_item_light=0x7f080027;
        public static final int list_item_light_trans=0x7f080028;
        public static final int list_item_selected=0x7f080029;
        public static final int loading_bg_color=0x7f08002a;
        public static final int menu_text_color_selector=0x7f08003d;
        public static final int neutral_item_selector=0x7f08003e;
        public static final int orange=0x7f08002b;
        public static final int orange_transparent=0x7f08002c;
        public static final int progressbar_bg_color=0x7f08002d;
        public static final int progressbar_fill_color=0x7f08002e;
        public static final int red=0x7f08002f;
        public static final int red_dark=0x7f080030;
        public static final int subnav_bar_bg_color=0x7f080031;
        public static final int table_color=0x7f080032;
        public static final int text_darken=0x7f080033;
        public static final int text_darkest=0x7f080034;
        public static final int text_normal=0x7f080035;
        public static final int text_selector=0x7f08003f;
        public static final int text_userid=0x7f080036;
        public static final int text_username=0x7f080037;
        public static final int transparent1=0x7f080038;
        public static final int transparent2=0x7f080039;
        public static final int transparent_light=0x7f08003a;
        public static final int white=0x7f08003b;
        public static final int white_transparent=0x7f08003c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int assign_players_table_item_width=0x7f060002;
        public static final int button_height=0x7f060003;
        public static final int button_width=0x7f060004;
        public static final int chart_height=0x7f060005;
        public static final int checkbox_size_small=0x7f060006;
        public static final int com_facebook_likeboxcountview_border_radius=0x7f060007;
        public static final int com_facebook_likeboxcountview_border_width=0x7f060008;
        public static final int com_facebook_likeboxcountview_caret_height=0x7f060009;
        public static final int com_facebook_likeboxcountview_caret_width=0x7f06000a;
        public static final int com_facebook_likeboxcountview_text_padding=0x7f06000b;
        public static final int com_facebook_likeboxcountview_text_size=0x7f06000c;
        public static final int com_facebook_likeview_edge_padding=0x7f06000d;
        public static final int com_facebook_likeview_internal_padding=0x7f06000e;
        public static final int com_facebook_likeview_text_size=0x7f06000f;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f060010;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f060011;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f060012;
        public static final int com_facebook_share_button_compound_drawable_padding=0x7f060013;
        public static final int com_facebook_share_button_padding_bottom=0x7f060014;
        public static final int com_facebook_share_button_padding_left=0x7f060015;
        public static final int com_facebook_share_button_padding_right=0x7f060016;
        public static final int com_facebook_share_button_padding_top=0x7f060017;
        public static final int com_facebook_share_button_text_size=0x7f060018;
        public static final int com_facebook_tooltip_horizontal_padding=0x7f060019;
        public static final int days_button_width=0x7f06001a;
        public static final int detail_progressbar_size=0x7f06001b;
        public static final int detail_progressbar_text_size=0x7f06001c;
        public static final int detail_progressbar_wheel_width=0x7f06001d;
        public static final int dialog_small_button_height=0x7f06001e;
        public static final int dialog_small_button_width=0x7f06001f;
        public static final int drawer_menu_item_height=0x7f060020;
        public static final int drawer_menu_item_icon_width=0x7f060021;
        public static final int drills_arc_size=0x7f060022;
        public static final int edit_field_height=0x7f060023;
        public static final int edit_field_width=0x7f060024;
        public static final int info_progressbar_size_large=0x7f060025;
        public static final int info_progressbar_size_small=0x7f060026;
        public static final int info_progressbar_wheel_width_large=0x7f060027;
        public static final int info_progressbar_wheel_width_small=0x7f060028;
        public static final int intro_btn_height=0x7f060029;
        public static final int intro_btn_width=0x7f06002a;
        public static final int invite_email_dialog_cell_size=0x7f06002b;
        public static final int invite_email_dialog_height=0x7f06002c;
        public static final int margin_large=0x7f06002d;
        public static final int margin_mid=0x7f06002e;
        public static final int margin_small=0x7f06002f;
        public static final int margin_x1_large=0x7f060030;
        public static final int margin_x_large=0x7f060031;
        public static final int margin_xx1_large=0x7f060032;
        public static final int margin_xx_large=0x7f060033;
        public static final int margin_xxx_large=0x7f060034;
        public static final int padding_large=0x7f060035;
        public static final int padding_mid=0x7f060036;
        public static final int padding_small=0x7f060037;
        public static final int padding_x_large=0x7f060038;
        public static final int players_grid_cell_height=0x7f060039;
        public static final int players_info_photo_size=0x7f06003a;
        public static final int players_progressbar_size_large=0x7f06003b;
        public static final int players_progressbar_text_size_large=0x7f06003c;
        public static final int players_progressbar_wheel_width_large=0x7f06003d;
        public static final int profile_photo_large_size=0x7f06003e;
        public static final int profile_photo_size=0x7f06003f;
        public static final int profile_photo_small_size=0x7f060040;
        public static final int progressbar_text_size=0x7f060041;
        public static final int progressbar_text_size_large=0x7f060042;
        public static final int progressbar_text_size_small=0x7f060043;
        public static final int progressbar_wheel_size=0x7f060044;
        public static final int progressbar_wheel_width=0x7f060045;
        public static final int schedule_schedule_filter_width=0x7f060046;
        public static final int small_button_height=0x7f060047;
        public static final int small_button_width=0x7f060048;
        public static final int spinner_height=0x7f060049;
        public static final int spinner_width=0x7f06004a;
        public static final int statistics_profile_photo_size=0x7f06004b;
        public static final int statistics_table_row_height_small=0x7f06004c;
        public static final int team_photo_preview_size=0x7f06004d;
        public static final int team_settings_photo_size=0x7f06004e;
        public static final int text_4x_large=0x7f06004f;
        public static final int text_5x_large=0x7f060050;
        public static final int text_large=0x7f060051;
        public static final int text_middle=0x7f060052;
        public static final int text_small=0x7f060053;
        public static final int text_x1_large=0x7f060054;
        public static final int text_x_large=0x7f060055;
        public static final int text_x_small=0x7f060056;
        public static final int text_xx_large=0x7f060057;
        public static final int text_xx_small=0x7f060058;
        public static final int text_xxx_large=0x7f060059;
        public static final int text_xxx_small=0x7f06005a;
        public static final int user_photo_small_size=0x7f06005b;
        public static final int workouts_filter_width=0x7f06005c;
        public static final int workouts_progressbar_size=0x7f06005d;
        public static final int workouts_progressbar_wheel_width=0x7f06005e;
    }
    public static final class drawable {
        public static final int action_bar_bg=0x7f020000;
        public static final int add_icon=0x7f020001;
        public static final int add_icon_small=0x7f020002;
        public static final int add_player=0x7f020003;
        public static final int app_icon=0x7f020004;
        public static final int apptheme_switch_bg_disabled_holo_light=0x7f020005;
        public static final int apptheme_switch_bg_focused_holo_light=0x7f020006;
        public static final int apptheme_switch_bg_holo_light=0x7f020007;
        public static final int apptheme_switch_inner_holo_light=0x7f020008;
        public static final int apptheme_switch_thumb_activated_holo_light=0x7f020009;
        public static final int apptheme_switch_thumb_disabled_holo_light=0x7f02000a;
        public static final int apptheme_switch_thumb_holo_light=0x7f02000b;
        public static final int apptheme_switch_thumb_pressed_holo_light=0x7f02000c;
        public static final int apptheme_switch_track_holo_light=0x7f02000d;
        public static final int bg1=0x7f02000e;
        public static final int bg_ball=0x7f02000f;
        public static final int blue_btn=0x7f020010;
        public static final int blue_btn_selector=0x7f020011;
        public static final int blue_gradient_background=0x7f020012;
        public static final int blue_large=0x7f020013;
        public static final int blue_large_s=0x7f020014;
        public static final int blue_normal=0x7f020015;
        public static final int blue_normal_s=0x7f020016;
        public static final int blue_small=0x7f020017;
        public static final int blue_small_s=0x7f020018;
        public static final int border_frame=0x7f020019;
        public static final int btn_crop_operator=0x7f02001a;
        public static final int btn_crop_pressed=0x7f02001b;
        public static final int calendar_active=0x7f02001c;
        public static final int calendar_inactive=0x7f02001d;
        public static final int camera=0x7f02001e;
        public static final int camera_crop_height=0x7f02001f;
        public static final int camera_crop_width=0x7f020020;
        public static final int cell_shape=0x7f020021;
        public static final int check_active=0x7f020022;
        public static final int check_inactive=0x7f020023;
        public static final int checkbox_off=0x7f020024;
        public static final int checkbox_on=0x7f020025;
        public static final int checkbox_selector=0x7f020026;
        public static final int checked_button=0x7f020027;
        public static final int com_facebook_button_background=0x7f020028;
        public static final int com_facebook_button_icon=0x7f020029;
        public static final int com_facebook_button_like_background=0x7f02002a;
        public static final int com_facebook_button_like_icon_selected=0x7f02002b;
        public static final int com_facebook_button_login_silver_background=0x7f02002c;
        public static final int com_facebook_button_send_background=0x7f02002d;
        public static final int com_facebook_button_send_icon=0x7f02002e;
        public static final int com_facebook_close=0x7f02002f;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f020030;
        public static final int com_facebook_profile_picture_blank_square=0x7f020031;
        public static final int com_facebook_tooltip_black_background=0x7f020032;
        public static final int com_facebook_tooltip_black_bottomnub=0x7f020033;
        public static final int com_facebook_tooltip_black_topnub=0x7f020034;
        public static final int com_facebook_tooltip_black_xout=0x7f020035;
        public static final int com_facebook_tooltip_blue_background=0x7f020036;
        public static final int com_facebook_tooltip_blue_bottomnub=0x7f020037;
        public static final int com_facebook_tooltip_blue_topnub=0x7f020038;
        public static final int com_facebook_tooltip_blue_xout=0x7f020039;
        public static final int court_small=0x7f02003a;
        public static final int courtx=0x7f02003b;
        public static final int custom_dialog_btn_selector=0x7f02003c;
        public static final int custom_dialog_button=0x7f02003d;
        public static final int delete_icon=0x7f02003e;
        public static final int delete_icon_red=0x7f02003f;
        public static final int delete_icon_red_small=0x7f020040;
        public static final int delete_icon_small=0x7f020041;
        public static final int dialog_bg=0x7f020042;
        public static final int down_arrow=0x7f020043;
        public static final int drawer_shadow=0x7f020044;
        public static final int facebook_btn_selector=0x7f020045;
        public static final int fb_login_btn=0x7f020046;
        public static final int fb_login_btna=0x7f020047;
        public static final int field_active=0x7f020048;
        public static final int field_arc_light_filled=0x7f020049;
        public static final int field_arc_orange_filled=0x7f02004a;
        public static final int field_border=0x7f02004b;
        public static final int field_border_active=0x7f02004c;
        public static final int field_border_light=0x7f02004d;
        public static final int field_border_light_dialog=0x7f02004e;
        public static final int field_border_light_dialog_gradient=0x7f02004f;
        public static final int field_border_light_filled=0x7f020050;
        public static final int field_border_light_filled_transparent=0x7f020051;
        public static final int field_gradient_bg=0x7f020052;
        public static final int field_inactive=0x7f020053;
        public static final int field_neutral=0x7f020054;
        public static final int grid_icon_active=0x7f020055;
        public static final int grid_icon_inactive=0x7f020056;
        public static final int horizontal_shadow=0x7f020057;
        public static final int ic_drawer=0x7f020058;
        public static final int ic_rotate_left=0x7f020059;
        public static final int ic_rotate_right=0x7f02005a;
        public static final int icon_item_selector=0x7f02005b;
        public static final int indicator_autocrop=0x7f02005c;
        public static final int left_btn=0x7f02005d;
        public static final int left_btn_selector=0x7f02005e;
        public static final int list_active=0x7f02005f;
        public static final int list_icon_active=0x7f020060;
        public static final int list_icon_inactive=0x7f020061;
        public static final int list_inactive=0x7f020062;
        public static final int list_item_selector=0x7f020063;
        public static final int list_padding=0x7f020064;
        public static final int list_selector=0x7f020065;
        public static final int logo=0x7f020066;
        public static final int menu_editor_active=0x7f020067;
        public static final int menu_editor_inactive=0x7f020068;
        public static final int menu_homecourt_active=0x7f020069;
        public static final int menu_homecourt_inactive=0x7f02006a;
        public static final int menu_item_selector=0x7f02006b;
        public static final int menu_logout_active=0x7f02006c;
        public static final int menu_logout_inactive=0x7f02006d;
        public static final int menu_players_active=0x7f02006e;
        public static final int menu_players_inactive=0x7f02006f;
        public static final int menu_schedule_active=0x7f020070;
        public static final int menu_schedule_inactive=0x7f020071;
        public static final int menu_settings_active=0x7f020072;
        public static final int menu_settings_inactive=0x7f020073;
        public static final int menu_statistics_active=0x7f020074;
        public static final int menu_statistics_inactive=0x7f020075;
        public static final int menu_text_color_selector=0x7f020076;
        public static final int messenger_bubble_large_blue=0x7f020077;
        public static final int messenger_bubble_large_white=0x7f020078;
        public static final int messenger_bubble_small_blue=0x7f020079;
        public static final int messenger_bubble_small_white=0x7f02007a;
        public static final int messenger_button_blue_bg_round=0x7f02007b;
        public static final int messenger_button_blue_bg_selector=0x7f02007c;
        public static final int messenger_button_send_round_shadow=0x7f02007d;
        public static final int messenger_button_white_bg_round=0x7f02007e;
        public static final int messenger_button_white_bg_selector=0x7f02007f;
        public static final int next_button=0x7f020080;
        public static final int no_photo=0x7f020081;
        public static final int or_divider=0x7f020082;
        public static final int orange_btn=0x7f020083;
        public static final int orange_btn_selector=0x7f020084;
        public static final int orange_large=0x7f020085;
        public static final int orange_large_s=0x7f020086;
        public static final int orange_normal=0x7f020087;
        public static final int orange_normal_s=0x7f020088;
        public static final int orange_small=0x7f020089;
        public static final int orange_small_s=0x7f02008a;
        public static final int orangetheme_btn_radio_holo_dark=0x7f02008b;
        public static final int orangetheme_btn_radio_off_disabled_focused_holo_dark=0x7f02008c;
        public static final int orangetheme_btn_radio_off_disabled_holo_dark=0x7f02008d;
        public static final int orangetheme_btn_radio_off_focused_holo_dark=0x7f02008e;
        public static final int orangetheme_btn_radio_off_holo_dark=0x7f02008f;
        public static final int orangetheme_btn_radio_off_pressed_holo_dark=0x7f020090;
        public static final int orangetheme_btn_radio_on_disabled_focused_holo_dark=0x7f020091;
        public static final int orangetheme_btn_radio_on_disabled_holo_dark=0x7f020092;
        public static final int orangetheme_btn_radio_on_focused_holo_dark=0x7f020093;
        public static final int orangetheme_btn_radio_on_holo_dark=0x7f020094;
        public static final int orangetheme_btn_radio_on_pressed_holo_dark=0x7f020095;
        public static final int photo_edit_corner=0x7f020096;
        public static final int photo_edit_corner_small=0x7f020097;
        public static final int photo_frame=0x7f020098;
        public static final int player_icon=0x7f020099;
        public static final int prev_button=0x7f02009a;
        public static final int radio_checked=0x7f02009b;
        public static final int radio_unchecked=0x7f02009c;
        public static final int red_large=0x7f02009d;
        public static final int red_large_s=0x7f02009e;
        public static final int red_normal=0x7f02009f;
        public static final int red_normal_s=0x7f0200a0;
        public static final int red_small=0x7f0200a1;
        public static final int red_small_s=0x7f0200a2;
        public static final int search=0x7f0200a3;
        public static final int seekbar_background=0x7f0200a4;
        public static final int seekbar_progress=0x7f0200a5;
        public static final int seekbar_thumb=0x7f0200a6;
        public static final int selector_crop_button=0x7f0200a7;
        public static final int shape=0x7f0200a8;
        public static final int shape_droptarget=0x7f0200a9;
        public static final int shoe_brand_field=0x7f0200aa;
        public static final int spinner_image=0x7f0200ab;
        public static final int spinner_orange_list=0x7f0200ac;
        public static final int spinner_popup_bg=0x7f0200ad;
        public static final int spinner_selector=0x7f0200ae;
        public static final int splash=0x7f0200af;
        public static final int splash_ball=0x7f0200b0;
        public static final int splash_empty=0x7f0200b1;
        public static final int splash_sign=0x7f0200b2;
        public static final int st_progressbar=0x7f0200b3;
        public static final int switch_bg_active=0x7f0200b4;
        public static final int switch_bg_inactive=0x7f0200b5;
        public static final int switch_circle=0x7f0200b6;
        public static final int switch_test=0x7f0200b7;
        public static final int switch_thumb=0x7f0200b8;
        public static final int switcher=0x7f0200b9;
        public static final int switcher_off=0x7f0200ba;
        public static final int switcher_on=0x7f0200bb;
        public static final int text_field=0x7f0200bc;
        public static final int text_radio_button=0x7f0200bd;
        public static final int togglebutton_off=0x7f0200be;
        public static final int togglebutton_on=0x7f0200bf;
        public static final int togglebutton_selector=0x7f0200c0;
        public static final int up_arrow=0x7f0200c1;
        public static final int up_icon=0x7f0200c2;
        public static final int white_btn=0x7f0200c3;
        public static final int white_btn_selector=0x7f0200c4;
    }
    public static final class id {
        public static final int Button_reset=0x7f090059;
        public static final int Layout1=0x7f090014;
        public static final int RelativeLayout01=0x7f0901f4;
        public static final int Terms_of_Service_text=0x7f090052;
        public static final int acceptance_layout=0x7f0901ec;
        public static final int accomplished_lbl=0x7f090183;
        public static final int accomplished_text=0x7f090184;
        public static final int action_settings=0x7f09023e;
        public static final int add_button=0x7f090084;
        public static final int add_drills_lbl=0x7f0900d3;
        public static final int add_icon=0x7f090203;
        public static final int add_label=0x7f090202;
        public static final int add_location_lbl=0x7f0900b3;
        public static final int add_player_icon=0x7f09010d;
        public static final int add_team_text=0x7f0901b1;
        public static final int age_level=0x7f090157;
        public static final int assign_button=0x7f09007f;
        public static final int assign_lbl=0x7f090177;
        public static final int assign_list=0x7f090161;
        public static final int assign_text=0x7f09015b;
        public static final int attempts_head=0x7f0900f8;
        public static final int attempts_img=0x7f09011c;
        public static final int attempts_lbl=0x7f090091;
        public static final int auth_fragment_container=0x7f090040;
        public static final int automatic=0x7f09000d;
        public static final int average_lbl=0x7f09009d;
        public static final int average_pts=0x7f09009f;
        public static final int average_text=0x7f09009e;
        public static final int back_button=0x7f0901c7;
        public static final int back_lbl=0x7f090165;
        public static final int baller_key_icon=0x7f09012a;
        public static final int baller_key_layout=0x7f090128;
        public static final int baller_key_lbl=0x7f09012b;
        public static final int bottom=0x7f090007;
        public static final int box_count=0x7f090004;
        public static final int button=0x7f090005;
        public static final int button_add_team=0x7f0901c5;
        public static final int button_continue=0x7f09014b;
        public static final int button_delete=0x7f0901dc;
        public static final int button_edit=0x7f0901d8;
        public static final int button_edit_assitants=0x7f0901d9;
        public static final int button_edit_settings=0x7f0901da;
        public static final int button_save=0x7f0901db;
        public static final int button_save_changes=0x7f0901b9;
        public static final int button_save_password=0x7f0901c2;
        public static final int button_sign_complete=0x7f090053;
        public static final int buttons_layout=0x7f0900dc;
        public static final int calendar_img=0x7f0901ad;
        public static final int career_shots_label=0x7f090117;
        public static final int career_shots_text=0x7f090118;
        public static final int center=0x7f09000a;
        public static final int center_button=0x7f0900c6;
        public static final int center_layout=0x7f090201;
        public static final int center_text=0x7f090026;
        public static final int chart_key_container=0x7f090127;
        public static final int chart_layout=0x7f0900d7;
        public static final int city_name=0x7f090154;
        public static final int close_button=0x7f090096;
        public static final int coach_logo=0x7f090030;
        public static final int column1=0x7f090195;
        public static final int column2=0x7f090198;
        public static final int column3=0x7f09019b;
        public static final int column4=0x7f09019e;
        public static final int column5=0x7f0901a1;
        public static final int column6=0x7f0901a4;
        public static final int column7=0x7f0901a7;
        public static final int com_facebook_body_frame=0x7f09005c;
        public static final int com_facebook_button_xout=0x7f09005e;
        public static final int com_facebook_fragment_container=0x7f09005a;
        public static final int com_facebook_login_activity_progress_bar=0x7f09005b;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f090060;
        public static final int com_facebook_tooltip_bubble_view_text_body=0x7f09005f;
        public static final int com_facebook_tooltip_bubble_view_top_pointer=0x7f09005d;
        public static final int complete_lbl=0x7f09017d;
        public static final int complete_text=0x7f09017e;
        public static final int completed_lbl=0x7f09013f;
        public static final int container=0x7f09002f;
        public static final int container1=0x7f090193;
        public static final int container2=0x7f090196;
        public static final int container3=0x7f090199;
        public static final int container4=0x7f09019c;
        public static final int container5=0x7f09019f;
        public static final int container6=0x7f0901a2;
        public static final int container7=0x7f0901a5;
        public static final int container_grid=0x7f09022b;
        public static final int container_left=0x7f090227;
        public static final int container_parent=0x7f090225;
        public static final int container_recent=0x7f090189;
        public static final int container_right=0x7f090228;
        public static final int container_today=0x7f090187;
        public static final int content_fragment_container=0x7f09003f;
        public static final int content_frame=0x7f090015;
        public static final int content_frame_players=0x7f0900fc;
        public static final int content_frame_statistics=0x7f0901e1;
        public static final int content_layout=0x7f090092;
        public static final int court_keys_layout=0x7f090142;
        public static final int court_map_bg=0x7f090073;
        public static final int court_map_layout=0x7f090071;
        public static final int court_time_label=0x7f0901e6;
        public static final int court_time_layout=0x7f0900a6;
        public static final int court_time_lbl=0x7f0900a8;
        public static final int court_time_text=0x7f0900a7;
        public static final int create_team_text=0x7f090044;
        public static final int create_text=0x7f0900ba;
        public static final int customize_lbl=0x7f090166;
        public static final int daily_shots_label=0x7f090111;
        public static final int daily_shots_text=0x7f090112;
        public static final int date_container=0x7f0901dd;
        public static final int date_scroll=0x7f09016a;
        public static final int days_layout=0x7f090079;
        public static final int days_lbl1=0x7f09007a;
        public static final int days_text1=0x7f09007b;
        public static final int delete_container=0x7f09022c;
        public static final int delete_icon=0x7f0900b2;
        public static final int delete_label=0x7f09022d;
        public static final int details_head=0x7f090134;
        public static final int details_lbl=0x7f090135;
        public static final int dialog_layout=0x7f090066;
        public static final int dialog_msg=0x7f090067;
        public static final int dialog_msg1=0x7f090069;
        public static final int dialog_msg2=0x7f09006a;
        public static final int dialog_msg3=0x7f09006b;
        public static final int dialog_msg4=0x7f09006c;
        public static final int discard=0x7f090062;
        public static final int display_always=0x7f09000e;
        public static final int divider=0x7f0900ab;
        public static final int divider1=0x7f090028;
        public static final int divider_d=0x7f090085;
        public static final int divider_h=0x7f090080;
        public static final int divider_top=0x7f0901fe;
        public static final int drawer_layout=0x7f090013;
        public static final int drill_container=0x7f0900ac;
        public static final int drill_description=0x7f090081;
        public static final int drill_extra=0x7f090082;
        public static final int drill_info=0x7f0900b5;
        public static final int drill_lbl=0x7f0900d8;
        public static final int drill_main_scroll=0x7f0900c1;
        public static final int drill_name=0x7f09007e;
        public static final int drill_number=0x7f0900b4;
        public static final int drill_owner=0x7f090083;
        public static final int drill_switch_container=0x7f0900d9;
        public static final int drill_text=0x7f090160;
        public static final int drills_container=0x7f0900d5;
        public static final int drills_count=0x7f09002b;
        public static final int drills_layout=0x7f0900d2;
        public static final int drills_scroll=0x7f0900d4;
        public static final int drills_text=0x7f0900b9;
        public static final int due_date_hint=0x7f090173;
        public static final int editor_container=0x7f0900bb;
        public static final int editor_create_container=0x7f0900c0;
        public static final int email_assigned_lbl=0x7f0901d5;
        public static final int email_assigned_switch=0x7f0901d6;
        public static final int email_edittext=0x7f09003b;
        public static final int email_field=0x7f0901c1;
        public static final int email_invitation_lbl=0x7f0901d3;
        public static final int email_invitation_switch=0x7f0901d4;
        public static final int email_lbl=0x7f0901d2;
        public static final int email_number=0x7f0901ff;
        public static final int email_text=0x7f090200;
        public static final int end_lbl=0x7f090078;
        public static final int end_text=0x7f090077;
        public static final int ends_button=0x7f090176;
        public static final int ends_lbl=0x7f090175;
        public static final int fb_sign_in_button=0x7f0900e4;
        public static final int fb_sign_up_button=0x7f09004a;
        public static final int fg_header=0x7f090236;
        public static final int fg_icon=0x7f090237;
        public static final int fg_label=0x7f0901e3;
        public static final int field_goals_lbl=0x7f090137;
        public static final int filter_layout=0x7f090021;
        public static final int filter_pos=0x7f090230;
        public static final int filter_text=0x7f090231;
        public static final int firstname_edittext=0x7f090039;
        public static final int firstname_field=0x7f0901be;
        public static final int forgot_pass_lbl=0x7f090031;
        public static final int forgot_pass_textview=0x7f0900e6;
        public static final int forgot_password_left_button=0x7f09003d;
        public static final int forgot_password_left_text=0x7f09003e;
        public static final int forgot_username_lbl=0x7f090037;
        public static final int forgot_username_title_lbl=0x7f090038;
        public static final int forward_button=0x7f0900c7;
        public static final int forward_text=0x7f090025;
        public static final int free_throw_checkbox=0x7f09008c;
        public static final int free_throw_lbl=0x7f09008d;
        public static final int free_throws_lbl=0x7f090138;
        public static final int freq_lbl=0x7f090167;
        public static final int freq_scroll=0x7f090169;
        public static final int frequency_radioGroup=0x7f090168;
        public static final int friday_lbl=0x7f090170;
        public static final int ft_header=0x7f09023a;
        public static final int ft_icon=0x7f09023b;
        public static final int ft_label=0x7f0901e5;
        public static final int fullname=0x7f090213;
        public static final int goal_lbl=0x7f0900f7;
        public static final int grid_icon=0x7f09010a;
        public static final int guard_button=0x7f0900c5;
        public static final int guard_text=0x7f090024;
        public static final int have_passcode_button=0x7f090035;
        public static final int head_Layout=0x7f090163;
        public static final int head_layout=0x7f090054;
        public static final int header1=0x7f090194;
        public static final int header2=0x7f090197;
        public static final int header3=0x7f09019a;
        public static final int header4=0x7f09019d;
        public static final int header5=0x7f0901a0;
        public static final int header6=0x7f0901a3;
        public static final int header7=0x7f0901a6;
        public static final int header_layout=0x7f090022;
        public static final int header_lbl=0x7f09006d;
        public static final int high_score_lbl=0x7f09009a;
        public static final int high_score_pts=0x7f09009c;
        public static final int high_score_text=0x7f09009b;
        public static final int history_lbl=0x7f090099;
        public static final int home_icon=0x7f0901fa;
        public static final int home_photo_progress_view=0x7f0901fb;
        public static final int homecourt_header=0x7f0900e3;
        public static final int homecourt_list_container=0x7f0900e2;
        public static final int homecourt_outer_container=0x7f0900df;
        public static final int homecourt_scroll=0x7f0900e1;
        public static final int homecourt_settings_lbl=0x7f0901c8;
        public static final int homecourt_swipe_container=0x7f0900e0;
        public static final int image=0x7f090061;
        public static final int imageView1=0x7f090207;
        public static final int image_container=0x7f0901f9;
        public static final int img_layout=0x7f0901f1;
        public static final int info_container=0x7f090136;
        public static final int info_layout=0x7f090095;
        public static final int info_text=0x7f0900de;
        public static final int inline=0x7f090008;
        public static final int inner_layout=0x7f0900b6;
        public static final int invitations_container=0x7f090110;
        public static final int invitations_lbl=0x7f09010f;
        public static final int invite_button=0x7f0901f0;
        public static final int item_description=0x7f090206;
        public static final int item_extra=0x7f090205;
        public static final int item_icon=0x7f090234;
        public static final int item_icon_progress_view=0x7f090235;
        public static final int item_info=0x7f090226;
        public static final int item_name=0x7f090204;
        public static final int item_number=0x7f090208;
        public static final int item_owner=0x7f09021e;
        public static final int jersey_label=0x7f090214;
        public static final int jersey_lbl=0x7f0900eb;
        public static final int keep_results_lbl=0x7f0901c9;
        public static final int keep_results_switch=0x7f0901ca;
        public static final int label1=0x7f09018b;
        public static final int label2=0x7f09018c;
        public static final int label3=0x7f09018d;
        public static final int label4=0x7f09018e;
        public static final int label5=0x7f09018f;
        public static final int label6=0x7f090190;
        public static final int label7=0x7f090191;
        public static final int large=0x7f090010;
        public static final int lastname_edittext=0x7f09003a;
        public static final int lastname_field=0x7f0901bf;
        public static final int layout_fc1=0x7f090106;
        public static final int layout_fc2=0x7f090108;
        public static final int layout_g1=0x7f090100;
        public static final int layout_g2=0x7f090102;
        public static final int layout_g3=0x7f090104;
        public static final int left=0x7f09000b;
        public static final int left_button=0x7f09001e;
        public static final int left_column=0x7f090094;
        public static final int left_drawer_container=0x7f090017;
        public static final int left_drawer_scroll=0x7f090016;
        public static final int left_icon=0x7f090217;
        public static final int left_icon_progress_view=0x7f090218;
        public static final int left_layout=0x7f090145;
        public static final int left_text=0x7f090020;
        public static final int list_all_drills=0x7f09002d;
        public static final int list_container=0x7f0901a8;
        public static final int list_icon=0x7f09010c;
        public static final int list_img=0x7f0901ac;
        public static final int list_players=0x7f0900e9;
        public static final int list_selected_drills=0x7f09002c;
        public static final int list_team=0x7f0901c4;
        public static final int list_team_hint=0x7f0901ee;
        public static final int location_lbl=0x7f090087;
        public static final int location_name=0x7f0900b0;
        public static final int location_number=0x7f0900af;
        public static final int locations_container=0x7f090089;
        public static final int locations_layout=0x7f090086;
        public static final int locations_lbl=0x7f0900ca;
        public static final int locations_lbl_static=0x7f0900d6;
        public static final int locations_scroll=0x7f0900c8;
        public static final int low_score_lbl=0x7f0900a0;
        public static final int low_score_pts=0x7f0900a2;
        public static final int low_score_text=0x7f0900a1;
        public static final int made_img=0x7f09011b;
        public static final int made_lbl=0x7f09011a;
        public static final int makes_lbl=0x7f090090;
        public static final int measure_text=0x7f09008b;
        public static final int measure_value=0x7f0900b1;
        public static final int measure_value_text=0x7f09008f;
        public static final int menu_icon=0x7f09020a;
        public static final int menu_string=0x7f09020b;
        public static final int message=0x7f0901fc;
        public static final int messenger_send_button=0x7f090224;
        public static final int mode_radioGroup=0x7f0900bc;
        public static final int monday_lbl=0x7f09016c;
        public static final int month_spinner=0x7f0901ae;
        public static final int monthly_shots_label=0x7f090115;
        public static final int monthly_shots_text=0x7f090116;
        public static final int name_container=0x7f09020f;
        public static final int name_details_lbl=0x7f0900ed;
        public static final int name_field=0x7f0901f7;
        public static final int name_label=0x7f0901e2;
        public static final int name_lbl=0x7f0900ec;
        public static final int never_display=0x7f09000f;
        public static final int new_password_confirm_field=0x7f0901bd;
        public static final int new_password_field=0x7f0901bc;
        public static final int next1=0x7f090043;
        public static final int next2=0x7f090045;
        public static final int next_button=0x7f090164;
        public static final int no_results_label=0x7f0901ef;
        public static final int normal=0x7f090011;
        public static final int number_field=0x7f0901f6;
        public static final int number_lbl=0x7f0900b7;
        public static final int old_password_field=0x7f0901bb;
        public static final int open_graph=0x7f090001;
        public static final int or_lbl=0x7f0900cc;
        public static final int overall_lbl=0x7f0900f4;
        public static final int overview_label=0x7f0900f9;
        public static final int overview_text=0x7f090159;
        public static final int owner_spinner=0x7f090023;
        public static final int page=0x7f090002;
        public static final int pass_confirm_edittext=0x7f090058;
        public static final int pass_edittext=0x7f090057;
        public static final int pass_text=0x7f0901ba;
        public static final int passcode_edittext=0x7f090055;
        public static final int passcode_lbl=0x7f090032;
        public static final int password_edittext=0x7f0900e5;
        public static final int password_lbl=0x7f090056;
        public static final int period_container=0x7f0901de;
        public static final int period_next_button=0x7f090124;
        public static final int period_prev_button=0x7f090123;
        public static final int period_spinner=0x7f090122;
        public static final int period_text=0x7f090125;
        public static final int photo_frame=0x7f090147;
        public static final int photo_progress_view=0x7f090148;
        public static final int picture_text=0x7f090144;
        public static final int player_container_layout=0x7f09020d;
        public static final int player_field=0x7f0901f3;
        public static final int player_icon=0x7f0900ea;
        public static final int player_icon_progress_view=0x7f09020e;
        public static final int player_info=0x7f09022a;
        public static final int player_name=0x7f090210;
        public static final int player_number=0x7f090212;
        public static final int player_status=0x7f090229;
        public static final int player_username=0x7f090211;
        public static final int players_container=0x7f090178;
        public static final int players_fragment_container=0x7f090162;
        public static final int players_lbl1=0x7f09007c;
        public static final int players_text1=0x7f09007d;
        public static final int plot_container=0x7f090131;
        public static final int point_lbl=0x7f0900f3;
        public static final int points_layout=0x7f0900a3;
        public static final int points_lbl=0x7f0900a5;
        public static final int points_text=0x7f0900a4;
        public static final int popup_layout=0x7f09001c;
        public static final int popup_text=0x7f09001d;
        public static final int positions_layout=0x7f0900da;
        public static final int positions_lbl=0x7f0900c4;
        public static final int positions_lbl_static=0x7f0900db;
        public static final int profile_photo=0x7f0901b7;
        public static final int profile_text=0x7f090042;
        public static final int progressBar1=0x7f090223;
        public static final int progressBar_goal=0x7f0900ef;
        public static final int progressBar_overall=0x7f0900fd;
        public static final int progressBar_point=0x7f0900f0;
        public static final int progressBar_throw=0x7f0900ee;
        public static final int progressbar_overall=0x7f0900f1;
        public static final int progressbar_workout=0x7f090097;
        public static final int push_assigned_lbl=0x7f0901d0;
        public static final int push_assigned_switch=0x7f0901d1;
        public static final int push_invitation_lbl=0x7f0901ce;
        public static final int push_invitation_switch=0x7f0901cf;
        public static final int push_lbl=0x7f0901cd;
        public static final int radioButton1=0x7f0900be;
        public static final int radioButton2=0x7f0900bf;
        public static final int radioButton3=0x7f0901df;
        public static final int recent_list_lbl=0x7f090188;
        public static final int reg_dob_button=0x7f09004f;
        public static final int reg_email_edit=0x7f09004e;
        public static final int reg_firstname_edit=0x7f09004b;
        public static final int reg_lastname_edit=0x7f09004c;
        public static final int reg_pass_edit=0x7f090050;
        public static final int reg_passconf_edit=0x7f090051;
        public static final int reg_username_edit=0x7f09004d;
        public static final int relativeLayout1=0x7f090036;
        public static final int remove_icon=0x7f090209;
        public static final int remove_text=0x7f090216;
        public static final int repeat_lbl=0x7f090172;
        public static final int request_label=0x7f0901f8;
        public static final int right=0x7f09000c;
        public static final int right_button=0x7f090068;
        public static final int right_drawer=0x7f09001b;
        public static final int right_layout=0x7f0901b8;
        public static final int right_swipe_container=0x7f09001a;
        public static final int right_text=0x7f09001f;
        public static final int rl0=0x7f09014c;
        public static final int rl1=0x7f090143;
        public static final int rookie_key_icon=0x7f09012f;
        public static final int rookie_key_layout=0x7f09012c;
        public static final int rookie_key_lbl=0x7f090130;
        public static final int root_layout=0x7f09020c;
        public static final int roster_layout=0x7f0901ed;
        public static final int rosters_container=0x7f09010e;
        public static final int rosters_lbl=0x7f09010b;
        public static final int rotateLeft=0x7f090063;
        public static final int rotateRight=0x7f090064;
        public static final int rows_container=0x7f090093;
        public static final int saturday_lbl=0x7f090171;
        public static final int save=0x7f090065;
        public static final int save_as_button=0x7f0900cd;
        public static final int save_button=0x7f0900cb;
        public static final int schedule_assign_container=0x7f09015d;
        public static final int schedule_container=0x7f09015c;
        public static final int schedule_list_container=0x7f0901aa;
        public static final int schedule_overview_swipe_container=0x7f090185;
        public static final int schedule_schedule_container=0x7f0901af;
        public static final int schedule_schedule_swipe_container=0x7f0901a9;
        public static final int schedule_text=0x7f09015a;
        public static final int scheduled_lbl=0x7f090181;
        public static final int scheduled_text=0x7f090182;
        public static final int scroll=0x7f090041;
        public static final int search_field=0x7f090027;
        public static final int search_icon=0x7f0901eb;
        public static final int search_username=0x7f09021d;
        public static final int select_players_text=0x7f090046;
        public static final int semipro_key_icon=0x7f09012d;
        public static final int semipro_key_layout=0x7f090129;
        public static final int semipro_key_lbl=0x7f09012e;
        public static final int send_button=0x7f09006e;
        public static final int settings_add_team_frame_container=0x7f0901b6;
        public static final int settings_container=0x7f0901b3;
        public static final int settings_teams_swipe_container=0x7f0901c3;
        public static final int shadow=0x7f0901b2;
        public static final int shot_attempts_lbl=0x7f090119;
        public static final int shot_chart_button=0x7f090133;
        public static final int shot_chart_lbl=0x7f090098;
        public static final int shots_court_map=0x7f090074;
        public static final int shots_date_container=0x7f090121;
        public static final int shots_layout=0x7f0900a9;
        public static final int shots_lbl=0x7f090088;
        public static final int shots_text=0x7f0900aa;
        public static final int show_activity_lbl=0x7f0901cb;
        public static final int show_activity_switch=0x7f0901cc;
        public static final int sign_in_button=0x7f0900e7;
        public static final int sign_up_button=0x7f0900e8;
        public static final int sign_up_frame_container=0x7f090047;
        public static final int small=0x7f090012;
        public static final int spinner_coaching_level=0x7f09014a;
        public static final int spinner_experience=0x7f090149;
        public static final int spinner_image=0x7f09022e;
        public static final int spinner_text=0x7f09022f;
        public static final int splashscreen=0x7f090232;
        public static final int standard=0x7f090006;
        public static final int start_button=0x7f090174;
        public static final int start_lbl=0x7f090075;
        public static final int start_text=0x7f090076;
        public static final int starters_lbl=0x7f0900fe;
        public static final int stat_chart_view=0x7f09011d;
        public static final int state_spinner=0x7f090155;
        public static final int statistics_button=0x7f090132;
        public static final int statistics_container=0x7f0901e7;
        public static final int statistics_label=0x7f0900fa;
        public static final int statistics_row_container=0x7f090233;
        public static final int step1_lbl=0x7f09008a;
        public static final int step2_lbl=0x7f09008e;
        public static final int step3_lbl=0x7f0900c9;
        public static final int step_one_text=0x7f0901b4;
        public static final int step_two_text=0x7f0901b5;
        public static final int string1=0x7f090219;
        public static final int string2=0x7f09021a;
        public static final int sub_message=0x7f0901fd;
        public static final int sumbit_button=0x7f090034;
        public static final int sumbit_email_button=0x7f09003c;
        public static final int sunday_lbl=0x7f09016b;
        public static final int switch_all=0x7f09013c;
        public static final int switch_complete=0x7f09013e;
        public static final int switch_container=0x7f09015e;
        public static final int switch_layout=0x7f09013b;
        public static final int switch_missed=0x7f09013d;
        public static final int tableRow1=0x7f090179;
        public static final int tableRow2=0x7f09017a;
        public static final int table_layout=0x7f090192;
        public static final int team_container=0x7f0901e8;
        public static final int team_content_container=0x7f0901c6;
        public static final int team_description_text=0x7f090158;
        public static final int team_frame=0x7f09014e;
        public static final int team_info_scroll=0x7f0901d7;
        public static final int team_logo=0x7f090146;
        public static final int team_name=0x7f090152;
        public static final int team_nickname=0x7f090153;
        public static final int team_photo=0x7f09014d;
        public static final int team_photo_camera=0x7f090151;
        public static final int team_photo_camera_container=0x7f090150;
        public static final int team_preview_image=0x7f0901e9;
        public static final int team_progress_view=0x7f09014f;
        public static final int team_size=0x7f0901ea;
        public static final int team_spinner=0x7f0901ab;
        public static final int teams_text=0x7f0901b0;
        public static final int text_container=0x7f0900ae;
        public static final int three_pointers_lbl=0x7f090139;
        public static final int threept_header=0x7f090238;
        public static final int threept_icon=0x7f090239;
        public static final int threept_label=0x7f0901e4;
        public static final int throw_lbl=0x7f0900f2;
        public static final int thursday_lbl=0x7f09016f;
        public static final int time_header=0x7f09023c;
        public static final int time_lbl=0x7f0900f5;
        public static final int time_text=0x7f0900f6;
        public static final int title=0x7f09002e;
        public static final int title_text=0x7f090048;
        public static final int tl_labels=0x7f09018a;
        public static final int today_lbl=0x7f09017b;
        public static final int today_list_lbl=0x7f090186;
        public static final int today_text=0x7f09017c;
        public static final int tomorrow_lbl=0x7f09017f;
        public static final int tomorrow_text=0x7f090180;
        public static final int top=0x7f090009;
        public static final int tuesday_lbl=0x7f09016d;
        public static final int type_hint_container=0x7f090126;
        public static final int type_lbl=0x7f0900bd;
        public static final int unknown=0x7f090003;
        public static final int update_lbl=0x7f0900ff;
        public static final int url_help_lbl=0x7f0900d0;
        public static final int url_info_layout=0x7f0900dd;
        public static final int url_tbutton=0x7f0900d1;
        public static final int user_icon=0x7f090018;
        public static final int user_image_container=0x7f09021b;
        public static final int user_name=0x7f090019;
        public static final int user_photo_progress_view=0x7f09021c;
        public static final int user_profile_photo=0x7f0901f5;
        public static final int user_profile_photo1=0x7f0901f2;
        public static final int username=0x7f090215;
        public static final int username_edittext=0x7f090033;
        public static final int username_field=0x7f0901c0;
        public static final int view_fc1=0x7f090107;
        public static final int view_fc2=0x7f090109;
        public static final int view_g1=0x7f090101;
        public static final int view_g2=0x7f090103;
        public static final int view_g3=0x7f090105;
        public static final int viewpager=0x7f090000;
        public static final int webView1=0x7f09023d;
        public static final int wednesday_lbl=0x7f09016e;
        public static final int weekly_shots_label=0x7f090113;
        public static final int weekly_shots_text=0x7f090114;
        public static final int welcome_text=0x7f090049;
        public static final int workout_container=0x7f090029;
        public static final int workout_date=0x7f090220;
        public static final int workout_description=0x7f090070;
        public static final int workout_extra=0x7f09006f;
        public static final int workout_info_layout=0x7f090141;
        public static final int workout_main_scroll=0x7f0900ce;
        public static final int workout_name=0x7f09002a;
        public static final int workout_owner=0x7f090072;
        public static final int workout_row_container=0x7f0900ad;
        public static final int workout_stat=0x7f09021f;
        public static final int workout_status=0x7f090222;
        public static final int workout_text=0x7f09015f;
        public static final int workout_time=0x7f090221;
        public static final int workouts_container=0x7f090120;
        public static final int workouts_drills_spinner=0x7f0901e0;
        public static final int workouts_head=0x7f09011e;
        public static final int workouts_header=0x7f09013a;
        public static final int workouts_label=0x7f0900fb;
        public static final int workouts_lbl=0x7f09011f;
        public static final int workouts_list=0x7f090140;
        public static final int workouts_text=0x7f0900b8;
        public static final int youtube_layout=0x7f0900cf;
        public static final int youtube_lbl=0x7f0900c2;
        public static final int youtube_url_field=0x7f0900c3;
        public static final int zipcode_text=0x7f090156;
    }
    public static final class layout {
        public static final int activity_dashboard=0x7f030000;
        public static final int activity_editor_select_drills=0x7f030001;
        public static final int activity_forgotpassword=0x7f030002;
        public static final int activity_fragment_container=0x7f030003;
        public static final int activity_login_container=0x7f030004;
        public static final int activity_profile_setup_auth=0x7f030005;
        public static final int activity_register=0x7f030006;
        public static final int activity_resetpassword=0x7f030007;
        public static final int com_facebook_activity_layout=0x7f030008;
        public static final int com_facebook_login_fragment=0x7f030009;
        public static final int com_facebook_tooltip_bubble=0x7f03000a;
        public static final int cropimage=0x7f03000b;
        public static final int custom_dialog_layout=0x7f03000c;
        public static final int custom_dialog_layout_small=0x7f03000d;
        public static final int dialog_assign_preview=0x7f03000e;
        public static final int dialog_drill_detail_layout=0x7f03000f;
        public static final int dialog_editor_drill_detail_layout=0x7f030010;
        public static final int dialog_editor_drill_locations_layout=0x7f030011;
        public static final int dialog_email_invite=0x7f030012;
        public static final int dialog_homecourt_workout_definition_details=0x7f030013;
        public static final int dialog_workout_detail_layout=0x7f030014;
        public static final int dialog_workout_drill_item=0x7f030015;
        public static final int editor_create_drill_locations_row=0x7f030016;
        public static final int editor_create_workout_drills_add_location=0x7f030017;
        public static final int editor_create_workout_drills_row=0x7f030018;
        public static final int editor_dialog_drills_row=0x7f030019;
        public static final int fragment_editor=0x7f03001a;
        public static final int fragment_editor_create=0x7f03001b;
        public static final int fragment_editor_create_drill=0x7f03001c;
        public static final int fragment_editor_create_workout=0x7f03001d;
        public static final int fragment_homecourt=0x7f03001e;
        public static final int fragment_login=0x7f03001f;
        public static final int fragment_players_info=0x7f030020;
        public static final int fragment_players_main=0x7f030021;
        public static final int fragment_players_overview=0x7f030022;
        public static final int fragment_players_statistics=0x7f030023;
        public static final int fragment_players_workouts=0x7f030024;
        public static final int fragment_profile_setup_auth_1=0x7f030025;
        public static final int fragment_profile_setup_auth_2=0x7f030026;
        public static final int fragment_schedule=0x7f030027;
        public static final int fragment_schedule_assign=0x7f030028;
        public static final int fragment_schedule_assign_players=0x7f030029;
        public static final int fragment_schedule_overview=0x7f03002a;
        public static final int fragment_schedule_schedule_calendar=0x7f03002b;
        public static final int fragment_schedule_schedule_list=0x7f03002c;
        public static final int fragment_schedule_schedule_main=0x7f03002d;
        public static final int fragment_settings=0x7f03002e;
        public static final int fragment_settings_add_team=0x7f03002f;
        public static final int fragment_settings_profile=0x7f030030;
        public static final int fragment_settings_teams=0x7f030031;
        public static final int fragment_settings_teams_buttons_page=0x7f030032;
        public static final int fragment_settings_teams_main_page=0x7f030033;
        public static final int fragment_statistics_main=0x7f030034;
        public static final int fragment_statistics_workouts=0x7f030035;
        public static final int fragment_team_setup=0x7f030036;
        public static final int grid_item_add_player=0x7f030037;
        public static final int grid_item_player_invitation=0x7f030038;
        public static final int grid_item_team_review=0x7f030039;
        public static final int homecourt_main_row=0x7f03003a;
        public static final int invite_email_row=0x7f03003b;
        public static final int invite_email_row_add_another=0x7f03003c;
        public static final int list_item_drill_search=0x7f03003d;
        public static final int list_item_drill_selected=0x7f03003e;
        public static final int list_item_nav_drawer=0x7f03003f;
        public static final int list_item_players=0x7f030040;
        public static final int list_item_team=0x7f030041;
        public static final int list_item_team_settings=0x7f030042;
        public static final int list_item_user_search=0x7f030043;
        public static final int list_item_workout_drill=0x7f030044;
        public static final int list_item_workouts=0x7f030045;
        public static final int loading_layout=0x7f030046;
        public static final int main=0x7f030047;
        public static final int messenger_button_send_blue_large=0x7f030048;
        public static final int messenger_button_send_blue_round=0x7f030049;
        public static final int messenger_button_send_blue_small=0x7f03004a;
        public static final int messenger_button_send_white_large=0x7f03004b;
        public static final int messenger_button_send_white_round=0x7f03004c;
        public static final int messenger_button_send_white_small=0x7f03004d;
        public static final int schedule_header=0x7f03004e;
        public static final int schedule_overview_row=0x7f03004f;
        public static final int schedule_overview_table_item=0x7f030050;
        public static final int schedule_players_table_item=0x7f030051;
        public static final int schedule_schedule_list_item=0x7f030052;
        public static final int schedule_schedule_row=0x7f030053;
        public static final int spinner_left_row_dropdown=0x7f030054;
        public static final int spinner_row_dropdown=0x7f030055;
        public static final int spinner_row_nothing_selected=0x7f030056;
        public static final int spinner_row_schedule_filter=0x7f030057;
        public static final int splashx=0x7f030058;
        public static final int statistics_row_workouts=0x7f030059;
        public static final int terms_layout=0x7f03005a;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int Terms_of_Service=0x7f040017;
        public static final int accomplished=0x7f040018;
        public static final int action_settings=0x7f040019;
        public static final int actionbar_coach_setup=0x7f04001a;
        public static final int actionbar_next_text=0x7f04001b;
        public static final int actionbar_sign_in_help=0x7f04001c;
        public static final int actionbar_signup=0x7f04001d;
        public static final int add_a_player=0x7f04001e;
        public static final int add_another_email=0x7f04001f;
        public static final int add_drill=0x7f040020;
        public static final int add_drills=0x7f040021;
        public static final int add_drills_error=0x7f040022;
        public static final int add_location=0x7f040023;
        public static final int add_location_error=0x7f040024;
        public static final int add_profile_picture=0x7f040025;
        public static final int add_shot_location=0x7f040026;
        public static final int add_team=0x7f040027;
        public static final int age_level_hint=0x7f040028;
        public static final int all=0x7f040029;
        public static final int all_drills=0x7f04002a;
        public static final int all_workouts=0x7f04002b;
        public static final int app_name=0x7f04002c;
        public static final int assign=0x7f04002d;
        public static final int assigned=0x7f04002e;
        public static final int attempts=0x7f04002f;
        public static final int attempts_cap=0x7f040030;
        public static final int average=0x7f040031;
        public static final int bad_credentials_error=0x7f040032;
        public static final int baller=0x7f040033;
        public static final int button_continue=0x7f040034;
        public static final int button_delete_team=0x7f040035;
        public static final int button_delete_team_question=0x7f040036;
        public static final int button_edit_assistants=0x7f040037;
        public static final int button_edit_players=0x7f040038;
        public static final int button_fb_signin=0x7f040039;
        public static final int button_fb_signup=0x7f04003a;
        public static final int button_finish=0x7f04003b;
        public static final int button_forgot_username=0x7f04003c;
        public static final int button_have_passcode=0x7f04003d;
        public static final int button_reset=0x7f04003e;
        public static final int button_reset_password=0x7f04003f;
        public static final int button_save_changes=0x7f040040;
        public static final int button_save_password=0x7f040041;
        public static final int button_signin=0x7f040042;
        public static final int button_signup=0x7f040043;
        public static final int button_submit=0x7f040044;
        public static final int cancel=0x7f040011;
        public static final int career=0x7f040045;
        public static final int center=0x7f040046;
        public static final int change_workout=0x7f040047;
        public static final int check_email_msg=0x7f040048;
        public static final int city_hint=0x7f040049;
        public static final int close=0x7f04004a;
        public static final int coaching_level_hint=0x7f04004b;
        public static final int com_crashlytics_android_build_id=0x7f04004c;
        public static final int com_facebook_image_download_unknown_error=0x7f040000;
        public static final int com_facebook_internet_permission_error_message=0x7f040001;
        public static final int com_facebook_internet_permission_error_title=0x7f040002;
        public static final int com_facebook_like_button_liked=0x7f040003;
        public static final int com_facebook_like_button_not_liked=0x7f040004;
        public static final int com_facebook_loading=0x7f040005;
        public static final int com_facebook_loginview_cancel_action=0x7f040006;
        public static final int com_facebook_loginview_log_in_button=0x7f040007;
        public static final int com_facebook_loginview_log_in_button_long=0x7f040008;
        public static final int com_facebook_loginview_log_out_action=0x7f040009;
        public static final int com_facebook_loginview_log_out_button=0x7f04000a;
        public static final int com_facebook_loginview_logged_in_as=0x7f04000b;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f04000c;
        public static final int com_facebook_send_button_text=0x7f04000d;
        public static final int com_facebook_share_button_text=0x7f04000e;
        public static final int com_facebook_tooltip_default=0x7f04000f;
        public static final int complete=0x7f04004d;
        public static final int complete_caps=0x7f04004e;
        public static final int confirm_new_password_hint=0x7f04004f;
        public static final int confrim_password_error=0x7f040050;
        public static final int court_time=0x7f040051;
        public static final int create=0x7f040052;
        public static final int current_coaches=0x7f040053;
        public static final int current_roster=0x7f040054;
        public static final int customize_schedule_lbl=0x7f040055;
        public static final int daily=0x7f040056;
        public static final int date=0x7f040057;
        public static final int date_of_birth_error=0x7f040058;
        public static final int date_of_birth_warning=0x7f040059;
        public static final int days=0x7f04005a;
        public static final int delete_drill=0x7f04005b;
        public static final int delete_drill_question=0x7f04005c;
        public static final int delete_drill_title=0x7f04005d;
        public static final int delete_workout=0x7f04005e;
        public static final int delete_workout_drill_confirm=0x7f04005f;
        public static final int delete_workout_label=0x7f040060;
        public static final int delete_workout_question=0x7f040061;
        public static final int delete_workout_series_question=0x7f040062;
        public static final int delete_workout_series_title=0x7f040063;
        public static final int delete_workout_title=0x7f040064;
        public static final int description=0x7f040065;
        public static final int details=0x7f040066;
        public static final int different_passwords=0x7f040067;
        public static final int done=0x7f040068;
        public static final int drill=0x7f040069;
        public static final int drill_assigned_msg=0x7f04006a;
        public static final int drill_saved_msg=0x7f04006b;
        public static final int drill_saved_msg_local=0x7f04006c;
        public static final int drills=0x7f04006d;
        public static final int due_date=0x7f04006e;
        public static final int due_date_hint=0x7f04006f;
        public static final int edit=0x7f040070;
        public static final int edit_settings=0x7f040071;
        public static final int editor_add_drills=0x7f040072;
        public static final int editor_cancel=0x7f040073;
        public static final int editor_drill_step_three=0x7f040074;
        public static final int editor_drill_step_two=0x7f040075;
        public static final int editor_location_step_one=0x7f040076;
        public static final int editor_location_step_two=0x7f040077;
        public static final int editor_name_descr=0x7f040078;
        public static final int editor_review_save=0x7f040079;
        public static final int editor_select_drills=0x7f04007a;
        public static final int editor_shot_locations=0x7f04007b;
        public static final int email_error=0x7f04007c;
        public static final int email_notifications=0x7f04007d;
        public static final int email_sent=0x7f04007e;
        public static final int emailed_invitations=0x7f04007f;
        public static final int emails_sent=0x7f040080;
        public static final int end=0x7f040081;
        public static final int end_date_error=0x7f040186;
        public static final int ends_on=0x7f040082;
        public static final int enter_new_password_text=0x7f040083;
        public static final int enter_passcode_text=0x7f040084;
        public static final int error=0x7f040085;
        public static final int error_handling_server_response=0x7f040086;
        public static final int experience_years_hint=0x7f040087;
        public static final int fb_app_id=0x7f040088;
        public static final int fc_label=0x7f040089;
        public static final int fg_header=0x7f04008a;
        public static final int field_goals=0x7f04008b;
        public static final int firstname_error=0x7f04008c;
        public static final int firstname_hint=0x7f04008d;
        public static final int flurry_api_key=0x7f04008e;
        public static final int font_edmondsans_regular=0x7f04008f;
        public static final int font_oswald_light=0x7f040090;
        public static final int font_roadway=0x7f040091;
        public static final int forgot_password_text=0x7f040092;
        public static final int forgot_question=0x7f040093;
        public static final int forward=0x7f040094;
        public static final int free_throw=0x7f040095;
        public static final int free_throws=0x7f040096;
        public static final int frequency=0x7f040097;
        public static final int friday=0x7f040098;
        public static final int ft=0x7f040099;
        public static final int ft_header=0x7f04009a;
        public static final int g_label=0x7f04009b;
        public static final int guard=0x7f04009c;
        public static final int high_score=0x7f04009d;
        public static final int history=0x7f04009e;
        public static final int hockey_app_id=0x7f04009f;
        public static final int hockeyapp_id=0x7f0400a0;
        public static final int homecourt_settings=0x7f0400a1;
        public static final int in=0x7f0400a2;
        public static final int incorrect_user_pass_error=0x7f0400a3;
        public static final int info_field_goal=0x7f0400a4;
        public static final int info_free_throw=0x7f0400a5;
        public static final int info_overall=0x7f0400a6;
        public static final int info_three_point=0x7f0400a7;
        public static final int invalid_emails_error=0x7f0400a8;
        public static final int invalid_grant_error=0x7f0400a9;
        public static final int invite_assistant_via_email=0x7f0400aa;
        public static final int invite_player_via_email=0x7f0400ab;
        public static final int last_update_lbl=0x7f0400ac;
        public static final int lastname_error=0x7f0400ad;
        public static final int lastname_hint=0x7f0400ae;
        public static final int list_assistants_hint=0x7f0400af;
        public static final int list_team_hint=0x7f0400b0;
        public static final int location=0x7f0400b1;
        public static final int logout_question_msg=0x7f0400b2;
        public static final int low_score=0x7f0400b3;
        public static final int made=0x7f0400b4;
        public static final int makes=0x7f0400b5;
        public static final int messenger_send_button_text=0x7f040010;
        public static final int missed=0x7f0400b6;
        public static final int monday=0x7f0400b7;
        public static final int monthly=0x7f0400b8;
        public static final int name=0x7f0400b9;
        public static final int nav_profile=0x7f0400ba;
        public static final int nav_symbol=0x7f0400bb;
        public static final int nav_teams=0x7f0400bc;
        public static final int net_connection_disabled_error=0x7f0400bd;
        public static final int net_connection_internal_error=0x7f0400be;
        public static final int new_password_hint=0x7f0400bf;
        public static final int no=0x7f0400c0;
        public static final int no_results_found=0x7f0400c1;
        public static final int no_storage_card=0x7f040012;
        public static final int not_enough_space=0x7f040013;
        public static final int not_the_owner_drill_error=0x7f0400c2;
        public static final int not_the_owner_error=0x7f0400c3;
        public static final int notifications=0x7f0400c4;
        public static final int ok=0x7f0400c5;
        public static final int old_password_hint=0x7f0400c6;
        public static final int once=0x7f0400c7;
        public static final int open=0x7f0400c8;
        public static final int or=0x7f0400c9;
        public static final int overall=0x7f0400ca;
        public static final int overview=0x7f0400cb;
        public static final int passcode=0x7f0400cc;
        public static final int passcode_error=0x7f0400cd;
        public static final int passcode_title_text=0x7f0400ce;
        public static final int password_error=0x7f0400cf;
        public static final int password_length_error=0x7f0400d0;
        public static final int password_saved_msg=0x7f0400d1;
        public static final int players=0x7f0400d2;
        public static final int players_lbl=0x7f0400d3;
        public static final int points=0x7f0400d4;
        public static final int positions=0x7f0400d5;
        public static final int preparing_card=0x7f040014;
        public static final int profile_saved_msg=0x7f0400d6;
        public static final int provide_name_error=0x7f0400d7;
        public static final int push_notifications=0x7f0400d8;
        public static final int recent=0x7f0400d9;
        public static final int refresh_token_error=0x7f0400da;
        public static final int reg_confirm_password=0x7f0400db;
        public static final int reg_dob=0x7f0400dc;
        public static final int reg_email=0x7f0400dd;
        public static final int reg_first_name=0x7f0400de;
        public static final int reg_last_name=0x7f0400df;
        public static final int reg_password=0x7f0400e0;
        public static final int reg_username=0x7f0400e1;
        public static final int remove=0x7f0400e2;
        public static final int remove_player=0x7f0400e3;
        public static final int remove_player_msg=0x7f0400e4;
        public static final int repeat=0x7f0400e5;
        public static final int repeat_on=0x7f0400e6;
        public static final int request_assign_drill_post=0x7f0400e7;
        public static final int request_assign_workout_post=0x7f0400e8;
        public static final int request_change_user_password=0x7f0400e9;
        public static final int request_complete_registration=0x7f0400ea;
        public static final int request_create_team=0x7f0400eb;
        public static final int request_delete_drill_definition=0x7f0400ec;
        public static final int request_delete_email_invitation=0x7f0400ed;
        public static final int request_delete_scheduled_drill=0x7f0400ee;
        public static final int request_delete_scheduled_workout=0x7f0400ef;
        public static final int request_delete_team=0x7f0400f0;
        public static final int request_delete_workout_definition=0x7f0400f1;
        public static final int request_download_image=0x7f0400f2;
        public static final int request_drill_definition_detail_post=0x7f0400f3;
        public static final int request_drill_definition_detail_put=0x7f0400f4;
        public static final int request_follow=0x7f0400f5;
        public static final int request_forgot_password=0x7f0400f6;
        public static final int request_forgot_username=0x7f0400f7;
        public static final int request_get_assistant_coaches=0x7f0400f8;
        public static final int request_get_coach=0x7f0400f9;
        public static final int request_get_coach_profile=0x7f0400fa;
        public static final int request_get_drill_definition_detail=0x7f0400fb;
        public static final int request_get_drill_definition_detail_list=0x7f0400fc;
        public static final int request_get_drill_definition_summary=0x7f0400fd;
        public static final int request_get_full_workouts_list=0x7f0400fe;
        public static final int request_get_homecourt_messages=0x7f0400ff;
        public static final int request_get_limited_homecourt_messages=0x7f040100;
        public static final int request_get_player_email_invitation_list=0x7f040101;
        public static final int request_get_player_overview_shots=0x7f040102;
        public static final int request_get_player_performance_list=0x7f040103;
        public static final int request_get_player_performance_list_career=0x7f040104;
        public static final int request_get_player_performance_summary=0x7f040105;
        public static final int request_get_player_statistics=0x7f040106;
        public static final int request_get_players=0x7f040107;
        public static final int request_get_schedule=0x7f040108;
        public static final int request_get_schedule_overview=0x7f040109;
        public static final int request_get_shotlocation_zonemap=0x7f04010a;
        public static final int request_get_teams_list=0x7f04010b;
        public static final int request_get_user=0x7f04010c;
        public static final int request_get_workout_definition_detail_list=0x7f04010d;
        public static final int request_get_workout_detail=0x7f04010e;
        public static final int request_get_workout_drill_definition_detail=0x7f04010f;
        public static final int request_get_workout_history_list=0x7f040110;
        public static final int request_get_workout_option_summary=0x7f040111;
        public static final int request_get_workout_shot_performance=0x7f040112;
        public static final int request_homecourt_drill_definition=0x7f040113;
        public static final int request_homecourt_get_workout_shot_performance=0x7f040114;
        public static final int request_homecourt_user_info=0x7f040115;
        public static final int request_homecourt_workout_definition=0x7f040116;
        public static final int request_invite_assistant_coaches_post=0x7f040117;
        public static final int request_invite_players_post=0x7f040118;
        public static final int request_login=0x7f040119;
        public static final int request_login_fb=0x7f04011a;
        public static final int request_put_assistant_coaches=0x7f04011b;
        public static final int request_put_coach=0x7f04011c;
        public static final int request_put_coach_profile=0x7f04011d;
        public static final int request_put_players=0x7f04011e;
        public static final int request_put_team=0x7f04011f;
        public static final int request_reset_password=0x7f040120;
        public static final int request_search_coaches=0x7f040121;
        public static final int request_search_users=0x7f040122;
        public static final int request_sent_or=0x7f040123;
        public static final int request_signup=0x7f040124;
        public static final int request_upload_team_image=0x7f040125;
        public static final int request_upload_user_profile_image=0x7f040126;
        public static final int request_validate_password=0x7f040127;
        public static final int request_workout_drill_definition_post=0x7f040128;
        public static final int request_workout_drill_definition_put=0x7f040129;
        public static final int requests_sent=0x7f04012a;
        public static final int reset_password=0x7f04012b;
        public static final int rookie=0x7f04012c;
        public static final int rosters=0x7f04012d;
        public static final int saturday=0x7f04012e;
        public static final int save=0x7f040015;
        public static final int save_as=0x7f04012f;
        public static final int saving_image=0x7f040016;
        public static final int schedule=0x7f040130;
        public static final int scheduled=0x7f040131;
        public static final int school_name_hint=0x7f040132;
        public static final int school_nickname_hint=0x7f040133;
        public static final int search=0x7f040134;
        public static final int search_for_players_hint=0x7f040135;
        public static final int search_players_hint=0x7f040136;
        public static final int select_all=0x7f040137;
        public static final int select_days_error=0x7f040138;
        public static final int select_drills=0x7f040139;
        public static final int select_height=0x7f04013a;
        public static final int select_players_error=0x7f04013b;
        public static final int select_players_lbl=0x7f04013c;
        public static final int select_position_error=0x7f04013d;
        public static final int semi_pro=0x7f04013e;
        public static final int send=0x7f04013f;
        public static final int send_emails=0x7f040140;
        public static final int set_up_your_account=0x7f040141;
        public static final int settings_assigned=0x7f040142;
        public static final int settings_invitation=0x7f040143;
        public static final int settings_keep_results=0x7f040144;
        public static final int settings_review_changes=0x7f040145;
        public static final int settings_select_players=0x7f040146;
        public static final int settings_show_activity=0x7f040147;
        public static final int settings_step_one=0x7f040148;
        public static final int settings_step_three=0x7f040149;
        public static final int settings_step_two=0x7f04014a;
        public static final int settings_team_setup=0x7f04014b;
        public static final int setup_team_profile=0x7f04014c;
        public static final int shot_attempts=0x7f04014d;
        public static final int shot_chart=0x7f04014e;
        public static final int shot_location=0x7f04014f;
        public static final int shots=0x7f040150;
        public static final int shots_made=0x7f040151;
        public static final int shots_totals=0x7f040152;
        public static final int signup_create_team=0x7f040153;
        public static final int signup_profile=0x7f040154;
        public static final int signup_select=0x7f040155;
        public static final int start=0x7f040156;
        public static final int start_on=0x7f040157;
        public static final int starters=0x7f040158;
        public static final int state_hint=0x7f040159;
        public static final int statistics=0x7f04015a;
        public static final int sunday=0x7f04015b;
        public static final int team_added_msg=0x7f04015c;
        public static final int team_age_level_error=0x7f04015d;
        public static final int team_city_error=0x7f04015e;
        public static final int team_description_hint=0x7f04015f;
        public static final int team_logo=0x7f040160;
        public static final int team_name_error=0x7f040161;
        public static final int team_nickname_error=0x7f040162;
        public static final int team_removed_msg=0x7f040163;
        public static final int team_save_success=0x7f040164;
        public static final int team_state_error=0x7f040165;
        public static final int team_type_hint=0x7f040166;
        public static final int team_zip_error=0x7f040167;
        public static final int teamname_length_error=0x7f040168;
        public static final int three_pointers=0x7f040169;
        public static final int threept_header=0x7f04016a;
        public static final int threept_shootout=0x7f04016b;
        public static final int thursday=0x7f04016c;
        public static final int today=0x7f04016d;
        public static final int tomorrow=0x7f04016e;
        public static final int tos_agree=0x7f04016f;
        public static final int tuesday=0x7f040170;
        public static final int type=0x7f040171;
        public static final int username_error=0x7f040172;
        public static final int username_length_error=0x7f040173;
        public static final int username_title_text=0x7f040174;
        public static final int valid_values_error=0x7f040175;
        public static final int waiting_assistant_acceptance=0x7f040176;
        public static final int waiting_player_acceptance=0x7f040177;
        public static final int web_service_path=0x7f040178;
        public static final int wednesday=0x7f040179;
        public static final int weekly=0x7f04017a;
        public static final int workout=0x7f04017b;
        public static final int workout_assign_dialog_title=0x7f04017c;
        public static final int workout_assigned_msg=0x7f04017d;
        public static final int workout_saved_msg=0x7f04017e;
        public static final int workout_saved_msg_local=0x7f04017f;
        public static final int workouts=0x7f040180;
        public static final int years_of_expirience=0x7f040181;
        public static final int yes=0x7f040182;
        public static final int youtube_url=0x7f040183;
        public static final int youtube_url_desc=0x7f040184;
        public static final int zipcode_hint=0x7f040185;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
        public static final int CropButton=0x7f050002;
        public static final int DialogSpinner=0x7f050003;
        public static final int FacebookLoginButton=0x7f050004;
        public static final int MessengerButton=0x7f050005;
        public static final int MessengerButtonText=0x7f05000c;
        public static final int MessengerButtonText_Blue=0x7f05000d;
        public static final int MessengerButtonText_Blue_Large=0x7f05000e;
        public static final int MessengerButtonText_Blue_Small=0x7f05000f;
        public static final int MessengerButtonText_White=0x7f050010;
        public static final int MessengerButtonText_White_Large=0x7f050011;
        public static final int MessengerButtonText_White_Small=0x7f050012;
        public static final int MessengerButton_Blue=0x7f050006;
        public static final int MessengerButton_Blue_Large=0x7f050007;
        public static final int MessengerButton_Blue_Small=0x7f050008;
        public static final int MessengerButton_White=0x7f050009;
        public static final int MessengerButton_White_Large=0x7f05000a;
        public static final int MessengerButton_White_Small=0x7f05000b;
        public static final int MySpinnerItem=0x7f050013;
        public static final int MyTextAppearanceSpinnerItem=0x7f050014;
        public static final int QuaviTor_Widget_RadioButton=0x7f050015;
        public static final int QuaviTor_Widget_SeekBar=0x7f050016;
        public static final int QuaviTor_Widget_Spinner=0x7f050017;
        public static final int com_facebook_button=0x7f050018;
        public static final int com_facebook_button_like=0x7f050019;
        public static final int com_facebook_button_send=0x7f05001a;
        public static final int com_facebook_button_share=0x7f05001b;
        public static final int com_facebook_loginview_default_style=0x7f05001c;
        public static final int com_facebook_loginview_silver_style=0x7f05001d;
        public static final int popup_theme=0x7f05001e;
        public static final int splashScreenTheme=0x7f05001f;
        public static final int tooltip_bubble_text=0x7f050020;
    }
    public static final class styleable {
        /**  Attributes that can be used with a ProgressWheel.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #ProgressWheel_barColor com.quavitor.coach:barColor}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressWheel_barLength com.quavitor.coach:barLength}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressWheel_barWidth com.quavitor.coach:barWidth}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressWheel_circleColor com.quavitor.coach:circleColor}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressWheel_contourColor com.quavitor.coach:contourColor}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressWheel_contourSize com.quavitor.coach:contourSize}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressWheel_delayMillis com.quavitor.coach:delayMillis}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressWheel_rimColor com.quavitor.coach:rimColor}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressWheel_rimWidth com.quavitor.coach:rimWidth}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressWheel_spinSpeed com.quavitor.coach:spinSpeed}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressWheel_text com.quavitor.coach:text}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressWheel_textColor com.quavitor.coach:textColor}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressWheel_textSize com.quavitor.coach:textSize}</code></td><td></td></tr>
         </table>
         @see #ProgressWheel_barColor
         @see #ProgressWheel_barLength
         @see #ProgressWheel_barWidth
         @see #ProgressWheel_circleColor
         @see #ProgressWheel_contourColor
         @see #ProgressWheel_contourSize
         @see #ProgressWheel_delayMillis
         @see #ProgressWheel_rimColor
         @see #ProgressWheel_rimWidth
         @see #ProgressWheel_spinSpeed
         @see #ProgressWheel_text
         @see #ProgressWheel_textColor
         @see #ProgressWheel_textSize
         */
        public static final int[] ProgressWheel = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c
        };
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#barColor}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:barColor
        */
        public static final int ProgressWheel_barColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#barLength}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:barLength
        */
        public static final int ProgressWheel_barLength = 10;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#barWidth}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:barWidth
        */
        public static final int ProgressWheel_barWidth = 9;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#circleColor}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:circleColor
        */
        public static final int ProgressWheel_circleColor = 8;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#contourColor}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:contourColor
        */
        public static final int ProgressWheel_contourColor = 11;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#contourSize}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:contourSize
        */
        public static final int ProgressWheel_contourSize = 12;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#delayMillis}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:delayMillis
        */
        public static final int ProgressWheel_delayMillis = 7;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#rimColor}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:rimColor
        */
        public static final int ProgressWheel_rimColor = 4;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#rimWidth}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:rimWidth
        */
        public static final int ProgressWheel_rimWidth = 5;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#spinSpeed}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:spinSpeed
        */
        public static final int ProgressWheel_spinSpeed = 6;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#text}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:text
        */
        public static final int ProgressWheel_text = 0;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#textColor}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:textColor
        */
        public static final int ProgressWheel_textColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#textSize}
          attribute's value can be found in the {@link #ProgressWheel} array.

          @attr name com.quavitor.coach:textSize
        */
        public static final int ProgressWheel_textSize = 2;
        /**  Attributes that can be used with a STTextView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #STTextView_ttf_name com.quavitor.coach:ttf_name}</code></td><td></td></tr>
         </table>
         @see #STTextView_ttf_name
         */
        public static final int[] STTextView = {
            0x7f01000d
        };
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#ttf_name}
          attribute's value can be found in the {@link #STTextView} array.

          @attr name com.quavitor.coach:ttf_name
        */
        public static final int STTextView_ttf_name = 0;
        /**  Attributes that can be used with a com_facebook_like_view.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #com_facebook_like_view_com_facebook_auxiliary_view_position com.quavitor.coach:com_facebook_auxiliary_view_position}</code></td><td></td></tr>
         <tr><td><code>{@link #com_facebook_like_view_com_facebook_foreground_color com.quavitor.coach:com_facebook_foreground_color}</code></td><td></td></tr>
         <tr><td><code>{@link #com_facebook_like_view_com_facebook_horizontal_alignment com.quavitor.coach:com_facebook_horizontal_alignment}</code></td><td></td></tr>
         <tr><td><code>{@link #com_facebook_like_view_com_facebook_object_id com.quavitor.coach:com_facebook_object_id}</code></td><td></td></tr>
         <tr><td><code>{@link #com_facebook_like_view_com_facebook_object_type com.quavitor.coach:com_facebook_object_type}</code></td><td></td></tr>
         <tr><td><code>{@link #com_facebook_like_view_com_facebook_style com.quavitor.coach:com_facebook_style}</code></td><td></td></tr>
         </table>
         @see #com_facebook_like_view_com_facebook_auxiliary_view_position
         @see #com_facebook_like_view_com_facebook_foreground_color
         @see #com_facebook_like_view_com_facebook_horizontal_alignment
         @see #com_facebook_like_view_com_facebook_object_id
         @see #com_facebook_like_view_com_facebook_object_type
         @see #com_facebook_like_view_com_facebook_style
         */
        public static final int[] com_facebook_like_view = {
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013
        };
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#com_facebook_auxiliary_view_position}
          attribute's value can be found in the {@link #com_facebook_like_view} array.

          @attr name com.quavitor.coach:com_facebook_auxiliary_view_position
        */
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#com_facebook_foreground_color}
          attribute's value can be found in the {@link #com_facebook_like_view} array.

          @attr name com.quavitor.coach:com_facebook_foreground_color
        */
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#com_facebook_horizontal_alignment}
          attribute's value can be found in the {@link #com_facebook_like_view} array.

          @attr name com.quavitor.coach:com_facebook_horizontal_alignment
        */
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#com_facebook_object_id}
          attribute's value can be found in the {@link #com_facebook_like_view} array.

          @attr name com.quavitor.coach:com_facebook_object_id
        */
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#com_facebook_object_type}
          attribute's value can be found in the {@link #com_facebook_like_view} array.

          @attr name com.quavitor.coach:com_facebook_object_type
        */
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#com_facebook_style}
          attribute's value can be found in the {@link #com_facebook_like_view} array.

          @attr name com.quavitor.coach:com_facebook_style
        */
        public static final int com_facebook_like_view_com_facebook_style = 3;
        /**  Attributes that can be used with a com_facebook_login_view.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #com_facebook_login_view_com_facebook_confirm_logout com.quavitor.coach:com_facebook_confirm_logout}</code></td><td></td></tr>
         <tr><td><code>{@link #com_facebook_login_view_com_facebook_login_text com.quavitor.coach:com_facebook_login_text}</code></td><td></td></tr>
         <tr><td><code>{@link #com_facebook_login_view_com_facebook_logout_text com.quavitor.coach:com_facebook_logout_text}</code></td><td></td></tr>
         <tr><td><code>{@link #com_facebook_login_view_com_facebook_tooltip_mode com.quavitor.coach:com_facebook_tooltip_mode}</code></td><td></td></tr>
         </table>
         @see #com_facebook_login_view_com_facebook_confirm_logout
         @see #com_facebook_login_view_com_facebook_login_text
         @see #com_facebook_login_view_com_facebook_logout_text
         @see #com_facebook_login_view_com_facebook_tooltip_mode
         */
        public static final int[] com_facebook_login_view = {
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017
        };
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#com_facebook_confirm_logout}
          attribute's value can be found in the {@link #com_facebook_login_view} array.

          @attr name com.quavitor.coach:com_facebook_confirm_logout
        */
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#com_facebook_login_text}
          attribute's value can be found in the {@link #com_facebook_login_view} array.

          @attr name com.quavitor.coach:com_facebook_login_text
        */
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#com_facebook_logout_text}
          attribute's value can be found in the {@link #com_facebook_login_view} array.

          @attr name com.quavitor.coach:com_facebook_logout_text
        */
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#com_facebook_tooltip_mode}
          attribute's value can be found in the {@link #com_facebook_login_view} array.

          @attr name com.quavitor.coach:com_facebook_tooltip_mode
        */
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        /**  Attributes that can be used with a com_facebook_profile_picture_view.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #com_facebook_profile_picture_view_com_facebook_is_cropped com.quavitor.coach:com_facebook_is_cropped}</code></td><td></td></tr>
         <tr><td><code>{@link #com_facebook_profile_picture_view_com_facebook_preset_size com.quavitor.coach:com_facebook_preset_size}</code></td><td></td></tr>
         </table>
         @see #com_facebook_profile_picture_view_com_facebook_is_cropped
         @see #com_facebook_profile_picture_view_com_facebook_preset_size
         */
        public static final int[] com_facebook_profile_picture_view = {
            0x7f010018, 0x7f010019
        };
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#com_facebook_is_cropped}
          attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.

          @attr name com.quavitor.coach:com_facebook_is_cropped
        */
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        /**
          <p>This symbol is the offset where the {@link com.quavitor.coach.R.attr#com_facebook_preset_size}
          attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.

          @attr name com.quavitor.coach:com_facebook_preset_size
        */
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
    }
}
