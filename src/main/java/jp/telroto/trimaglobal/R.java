package jp.telroto.trimaglobal;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorAccent = 0x7f06006a;
    public static int colorNotification = 0x7f06006b;
    public static int ic_tripmile_background = 0x7f0600ea;
    public static int theme_color = 0x7f060370;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_assets_images_attdialog_ios = 0x7f080093;
    public static int app_assets_images_btngoogle_fitconnect = 0x7f080094;
    public static int app_assets_images_btngoogle_fitdownload = 0x7f080095;
    public static int app_assets_images_button_button_00_active = 0x7f080096;
    public static int app_assets_images_button_button_00_inactive = 0x7f080097;
    public static int app_assets_images_button_inbutton_capsule = 0x7f080098;
    public static int app_assets_images_button_inbutton_capsule_disabled = 0x7f080099;
    public static int app_assets_images_button_inbutton_get = 0x7f08009a;
    public static int app_assets_images_button_inbutton_get_disabled = 0x7f08009b;
    public static int app_assets_images_button_inbutton_num_bg = 0x7f08009c;
    public static int app_assets_images_button_inbutton_num_bg_disabled = 0x7f08009d;
    public static int app_assets_images_button_inbutton_watchget = 0x7f08009e;
    public static int app_assets_images_button_inbutton_watchget_disabled = 0x7f08009f;
    public static int app_assets_images_button_mile_limitedoffer = 0x7f0800a0;
    public static int app_assets_images_button_mile_limitedoffer_disabled = 0x7f0800a1;
    public static int app_assets_images_button_num_inbutton_num_limited_0_disabled = 0x7f0800a2;
    public static int app_assets_images_button_num_inbutton_num_limited_1_disabled = 0x7f0800a3;
    public static int app_assets_images_button_num_inbutton_num_limited_2_disabled = 0x7f0800a4;
    public static int app_assets_images_button_num_inbutton_num_limited_3_disabled = 0x7f0800a5;
    public static int app_assets_images_button_num_inbutton_num_limited_4_disabled = 0x7f0800a6;
    public static int app_assets_images_button_num_inbutton_num_limited_5_disabled = 0x7f0800a7;
    public static int app_assets_images_button_num_inbutton_num_limited_6_disabled = 0x7f0800a8;
    public static int app_assets_images_button_num_inbutton_num_limited_7_disabled = 0x7f0800a9;
    public static int app_assets_images_button_num_inbutton_num_limited_8_disabled = 0x7f0800aa;
    public static int app_assets_images_button_num_inbutton_num_limited_9_disabled = 0x7f0800ab;
    public static int app_assets_images_button_num_inbutton_num_limited_primary_0 = 0x7f0800ac;
    public static int app_assets_images_button_num_inbutton_num_limited_primary_1 = 0x7f0800ad;
    public static int app_assets_images_button_num_inbutton_num_limited_primary_2 = 0x7f0800ae;
    public static int app_assets_images_button_num_inbutton_num_limited_primary_3 = 0x7f0800af;
    public static int app_assets_images_button_num_inbutton_num_limited_primary_4 = 0x7f0800b0;
    public static int app_assets_images_button_num_inbutton_num_limited_primary_5 = 0x7f0800b1;
    public static int app_assets_images_button_num_inbutton_num_limited_primary_6 = 0x7f0800b2;
    public static int app_assets_images_button_num_inbutton_num_limited_primary_7 = 0x7f0800b3;
    public static int app_assets_images_button_num_inbutton_num_limited_primary_8 = 0x7f0800b4;
    public static int app_assets_images_button_num_inbutton_num_limited_primary_9 = 0x7f0800b5;
    public static int app_assets_images_button_num_inbutton_num_limited_secondary_0 = 0x7f0800b6;
    public static int app_assets_images_button_num_inbutton_num_limited_secondary_1 = 0x7f0800b7;
    public static int app_assets_images_button_num_inbutton_num_limited_secondary_2 = 0x7f0800b8;
    public static int app_assets_images_button_num_inbutton_num_limited_secondary_3 = 0x7f0800b9;
    public static int app_assets_images_button_num_inbutton_num_limited_secondary_4 = 0x7f0800ba;
    public static int app_assets_images_button_num_inbutton_num_limited_secondary_5 = 0x7f0800bb;
    public static int app_assets_images_button_num_inbutton_num_limited_secondary_6 = 0x7f0800bc;
    public static int app_assets_images_button_num_inbutton_num_limited_secondary_7 = 0x7f0800bd;
    public static int app_assets_images_button_num_inbutton_num_limited_secondary_8 = 0x7f0800be;
    public static int app_assets_images_button_num_inbutton_num_limited_secondary_9 = 0x7f0800bf;
    public static int app_assets_images_button_num_inbutton_num_normal_0_disabled = 0x7f0800c0;
    public static int app_assets_images_button_num_inbutton_num_normal_1_disabled = 0x7f0800c1;
    public static int app_assets_images_button_num_inbutton_num_normal_2_disabled = 0x7f0800c2;
    public static int app_assets_images_button_num_inbutton_num_normal_3_disabled = 0x7f0800c3;
    public static int app_assets_images_button_num_inbutton_num_normal_4_disabled = 0x7f0800c4;
    public static int app_assets_images_button_num_inbutton_num_normal_5_disabled = 0x7f0800c5;
    public static int app_assets_images_button_num_inbutton_num_normal_6_disabled = 0x7f0800c6;
    public static int app_assets_images_button_num_inbutton_num_normal_7_disabled = 0x7f0800c7;
    public static int app_assets_images_button_num_inbutton_num_normal_8_disabled = 0x7f0800c8;
    public static int app_assets_images_button_num_inbutton_num_normal_9_disabled = 0x7f0800c9;
    public static int app_assets_images_button_num_inbutton_num_normal_primary_0 = 0x7f0800ca;
    public static int app_assets_images_button_num_inbutton_num_normal_primary_1 = 0x7f0800cb;
    public static int app_assets_images_button_num_inbutton_num_normal_primary_2 = 0x7f0800cc;
    public static int app_assets_images_button_num_inbutton_num_normal_primary_3 = 0x7f0800cd;
    public static int app_assets_images_button_num_inbutton_num_normal_primary_4 = 0x7f0800ce;
    public static int app_assets_images_button_num_inbutton_num_normal_primary_5 = 0x7f0800cf;
    public static int app_assets_images_button_num_inbutton_num_normal_primary_6 = 0x7f0800d0;
    public static int app_assets_images_button_num_inbutton_num_normal_primary_7 = 0x7f0800d1;
    public static int app_assets_images_button_num_inbutton_num_normal_primary_8 = 0x7f0800d2;
    public static int app_assets_images_button_num_inbutton_num_normal_primary_9 = 0x7f0800d3;
    public static int app_assets_images_button_num_inbutton_num_normal_secondary_0 = 0x7f0800d4;
    public static int app_assets_images_button_num_inbutton_num_normal_secondary_1 = 0x7f0800d5;
    public static int app_assets_images_button_num_inbutton_num_normal_secondary_2 = 0x7f0800d6;
    public static int app_assets_images_button_num_inbutton_num_normal_secondary_3 = 0x7f0800d7;
    public static int app_assets_images_button_num_inbutton_num_normal_secondary_4 = 0x7f0800d8;
    public static int app_assets_images_button_num_inbutton_num_normal_secondary_5 = 0x7f0800d9;
    public static int app_assets_images_button_num_inbutton_num_normal_secondary_6 = 0x7f0800da;
    public static int app_assets_images_button_num_inbutton_num_normal_secondary_7 = 0x7f0800db;
    public static int app_assets_images_button_num_inbutton_num_normal_secondary_8 = 0x7f0800dc;
    public static int app_assets_images_button_num_inbutton_num_normal_secondary_9 = 0x7f0800dd;
    public static int app_assets_images_button_watch_ad_button = 0x7f0800de;
    public static int app_assets_images_button_watch_ad_button_inactive = 0x7f0800df;
    public static int app_assets_images_capsule = 0x7f0800e0;
    public static int app_assets_images_capsule_disabled = 0x7f0800e1;
    public static int app_assets_images_charity_thanks = 0x7f0800e2;
    public static int app_assets_images_check = 0x7f0800e3;
    public static int app_assets_images_check_gray = 0x7f0800e4;
    public static int app_assets_images_copy_invitation_code = 0x7f0800e5;
    public static int app_assets_images_daily_dailybonus_day1 = 0x7f0800e6;
    public static int app_assets_images_daily_dailybonus_day10 = 0x7f0800e7;
    public static int app_assets_images_daily_dailybonus_day2 = 0x7f0800e8;
    public static int app_assets_images_daily_dailybonus_day3 = 0x7f0800e9;
    public static int app_assets_images_daily_dailybonus_day4 = 0x7f0800ea;
    public static int app_assets_images_daily_dailybonus_day5 = 0x7f0800eb;
    public static int app_assets_images_daily_dailybonus_day6 = 0x7f0800ec;
    public static int app_assets_images_daily_dailybonus_day7 = 0x7f0800ed;
    public static int app_assets_images_daily_dailybonus_day8 = 0x7f0800ee;
    public static int app_assets_images_daily_dailybonus_day9 = 0x7f0800ef;
    public static int app_assets_images_empty = 0x7f0800f0;
    public static int app_assets_images_exchange_lineup = 0x7f0800f1;
    public static int app_assets_images_fitnesssettings_ios = 0x7f0800f2;
    public static int app_assets_images_footer_iconnotification = 0x7f0800f3;
    public static int app_assets_images_footer_menuhome = 0x7f0800f4;
    public static int app_assets_images_footer_menuhome_on = 0x7f0800f5;
    public static int app_assets_images_footer_menumission = 0x7f0800f6;
    public static int app_assets_images_footer_menumission_on = 0x7f0800f7;
    public static int app_assets_images_footer_menuoffer = 0x7f0800f8;
    public static int app_assets_images_footer_menuoffer_lock = 0x7f0800f9;
    public static int app_assets_images_footer_menuoffer_on = 0x7f0800fa;
    public static int app_assets_images_footer_menuredeem = 0x7f0800fb;
    public static int app_assets_images_footer_menuredeem_on = 0x7f0800fc;
    public static int app_assets_images_footer_menusurvey = 0x7f0800fd;
    public static int app_assets_images_footer_menusurvey_on = 0x7f0800fe;
    public static int app_assets_images_footprints_2 = 0x7f0800ff;
    public static int app_assets_images_fukidashi = 0x7f080100;
    public static int app_assets_images_gacha_medal = 0x7f080101;
    public static int app_assets_images_gacha_revenge_2bai = 0x7f080102;
    public static int app_assets_images_gacha_revenge_up = 0x7f080103;
    public static int app_assets_images_gacha_win100 = 0x7f080104;
    public static int app_assets_images_gacha_win100000 = 0x7f080105;
    public static int app_assets_images_gacha_win30000 = 0x7f080106;
    public static int app_assets_images_gem = 0x7f080107;
    public static int app_assets_images_gem_disabled = 0x7f080108;
    public static int app_assets_images_header_iconhelp = 0x7f080109;
    public static int app_assets_images_header_iconmenu_close = 0x7f08010a;
    public static int app_assets_images_header_iconmenu_open = 0x7f08010b;
    public static int app_assets_images_icon_exchange = 0x7f08010c;
    public static int app_assets_images_icon_facebook = 0x7f08010d;
    public static int app_assets_images_icon_reload = 0x7f08010e;
    public static int app_assets_images_icon_shop = 0x7f08010f;
    public static int app_assets_images_icon_whatsapp = 0x7f080110;
    public static int app_assets_images_icon_x = 0x7f080111;
    public static int app_assets_images_image_failed = 0x7f080112;
    public static int app_assets_images_interstitial_announce = 0x7f080113;
    public static int app_assets_images_invite_app = 0x7f080114;
    public static int app_assets_images_item_fire = 0x7f080115;
    public static int app_assets_images_item_skate = 0x7f080116;
    public static int app_assets_images_item_step5000 = 0x7f080117;
    public static int app_assets_images_locationsettings_ios = 0x7f080118;
    public static int app_assets_images_lose = 0x7f080119;
    public static int app_assets_images_lottery_lottery_board = 0x7f08011a;
    public static int app_assets_images_lottery_lottery_close = 0x7f08011b;
    public static int app_assets_images_lottery_lottery_instruction = 0x7f08011c;
    public static int app_assets_images_lottery_lottery_result_golden_trimaru = 0x7f08011d;
    public static int app_assets_images_lottery_lottery_result_golden_trimaru_user_open = 0x7f08011e;
    public static int app_assets_images_lottery_lottery_result_lose = 0x7f08011f;
    public static int app_assets_images_lottery_lottery_result_lose_user_open = 0x7f080120;
    public static int app_assets_images_lottery_lottery_result_normal_trimaru = 0x7f080121;
    public static int app_assets_images_lottery_lottery_result_normal_trimaru_user_open = 0x7f080122;
    public static int app_assets_images_lottery_result_prize01 = 0x7f080123;
    public static int app_assets_images_lottery_result_prize02 = 0x7f080124;
    public static int app_assets_images_lottery_result_prize03 = 0x7f080125;
    public static int app_assets_images_lottery_result_prize04 = 0x7f080126;
    public static int app_assets_images_lottery_result_prize05 = 0x7f080127;
    public static int app_assets_images_maf_logo = 0x7f080128;
    public static int app_assets_images_medal = 0x7f080129;
    public static int app_assets_images_medal_disabled = 0x7f08012a;
    public static int app_assets_images_mission_button_missionsfloat01 = 0x7f08012b;
    public static int app_assets_images_mission_button_missionsfloat02 = 0x7f08012c;
    public static int app_assets_images_mission_complete_missioncompleted = 0x7f08012d;
    public static int app_assets_images_mission_header_gauge_01 = 0x7f08012e;
    public static int app_assets_images_mission_header_gauge_08 = 0x7f08012f;
    public static int app_assets_images_mission_header_gauge_21 = 0x7f080130;
    public static int app_assets_images_mission_header_gem = 0x7f080131;
    public static int app_assets_images_mission_header_meter = 0x7f080132;
    public static int app_assets_images_mission_icon_claimed = 0x7f080133;
    public static int app_assets_images_mission_icon_coin = 0x7f080134;
    public static int app_assets_images_mission_icon_coin_off = 0x7f080135;
    public static int app_assets_images_mission_icon_gem = 0x7f080136;
    public static int app_assets_images_mission_icon_gem_off = 0x7f080137;
    public static int app_assets_images_mission_icon_lock = 0x7f080138;
    public static int app_assets_images_mission_icon_speedup = 0x7f080139;
    public static int app_assets_images_mission_icon_speedup_off = 0x7f08013a;
    public static int app_assets_images_mission_icon_tank = 0x7f08013b;
    public static int app_assets_images_mission_icon_tank_off = 0x7f08013c;
    public static int app_assets_images_mission_menu_mission = 0x7f08013d;
    public static int app_assets_images_mission_parts_arrow = 0x7f08013e;
    public static int app_assets_images_mission_parts_background = 0x7f08013f;
    public static int app_assets_images_mission_parts_coinitem = 0x7f080140;
    public static int app_assets_images_mission_parts_gemitem = 0x7f080141;
    public static int app_assets_images_mission_parts_gems = 0x7f080142;
    public static int app_assets_images_mission_parts_speedupitem = 0x7f080143;
    public static int app_assets_images_mission_parts_tankitem = 0x7f080144;
    public static int app_assets_images_mypage_button_facebook = 0x7f080145;
    public static int app_assets_images_new_title_ranking = 0x7f080146;
    public static int app_assets_images_newyear_background = 0x7f080147;
    public static int app_assets_images_newyear_penguin = 0x7f080148;
    public static int app_assets_images_newyear_penguin_walk = 0x7f080149;
    public static int app_assets_images_newyear_trimaru_idou3 = 0x7f08014a;
    public static int app_assets_images_notloggedin = 0x7f08014b;
    public static int app_assets_images_ow_lp_link = 0x7f08014c;
    public static int app_assets_images_pin_shop = 0x7f08014d;
    public static int app_assets_images_pleading_torimaru = 0x7f08014e;
    public static int app_assets_images_ranking_title = 0x7f08014f;
    public static int app_assets_images_roulette_roulettepin_roulettepin = 0x7f080150;
    public static int app_assets_images_roulette_roulettestand_roulettestand = 0x7f080151;
    public static int app_assets_images_roulette_roulettestopbutton_roulettestopbutton = 0x7f080152;
    public static int app_assets_images_roulette_roulettewheel_roulettewheel6 = 0x7f080153;
    public static int app_assets_images_share_banner_300x250 = 0x7f080154;
    public static int app_assets_images_slot_info = 0x7f080155;
    public static int app_assets_images_slot_win1 = 0x7f080156;
    public static int app_assets_images_slot_win2 = 0x7f080157;
    public static int app_assets_images_slot_win3 = 0x7f080158;
    public static int app_assets_images_slot_win4 = 0x7f080159;
    public static int app_assets_images_social_f_logo_rgbwhite_58 = 0x7f08015a;
    public static int app_assets_images_social_google = 0x7f08015b;
    public static int app_assets_images_step_add = 0x7f08015c;
    public static int app_assets_images_step_add2 = 0x7f08015d;
    public static int app_assets_images_survey_logo_cpx = 0x7f08015e;
    public static int app_assets_images_survey_logo_gmo = 0x7f08015f;
    public static int app_assets_images_survey_surveyimage = 0x7f080160;
    public static int app_assets_images_symbol_1 = 0x7f080161;
    public static int app_assets_images_symbol_2 = 0x7f080162;
    public static int app_assets_images_symbol_3 = 0x7f080163;
    public static int app_assets_images_symbol_4 = 0x7f080164;
    public static int app_assets_images_tabtext_tabtext_charity = 0x7f080165;
    public static int app_assets_images_tabtext_tabtext_enquete = 0x7f080166;
    public static int app_assets_images_tabtext_tabtext_evoucher = 0x7f080167;
    public static int app_assets_images_tabtext_tabtext_inapp = 0x7f080168;
    public static int app_assets_images_tabtext_tabtext_move = 0x7f080169;
    public static int app_assets_images_tabtext_tabtext_offers = 0x7f08016a;
    public static int app_assets_images_tabtext_tabtext_ranking = 0x7f08016b;
    public static int app_assets_images_tabtext_tabtext_step = 0x7f08016c;
    public static int app_assets_images_tabtext_th_tabtext_charity = 0x7f08016d;
    public static int app_assets_images_tabtext_th_tabtext_enquete = 0x7f08016e;
    public static int app_assets_images_tabtext_th_tabtext_inapp = 0x7f08016f;
    public static int app_assets_images_tabtext_th_tabtext_move = 0x7f080170;
    public static int app_assets_images_tabtext_th_tabtext_ranking = 0x7f080171;
    public static int app_assets_images_tabtext_th_tabtext_step = 0x7f080172;
    public static int app_assets_images_tank_add = 0x7f080173;
    public static int app_assets_images_tank_empty = 0x7f080174;
    public static int app_assets_images_tank_surface = 0x7f080175;
    public static int app_assets_images_tapjoy_logo = 0x7f080176;
    public static int app_assets_images_th_attdialog_ios = 0x7f080177;
    public static int app_assets_images_th_fitnesssettings_ios = 0x7f080178;
    public static int app_assets_images_th_interstitial_announce = 0x7f080179;
    public static int app_assets_images_th_locationsettings_ios = 0x7f08017a;
    public static int app_assets_images_th_notloggedin = 0x7f08017b;
    public static int app_assets_images_th_share_banner_300x250 = 0x7f08017c;
    public static int app_assets_images_th_title_daily = 0x7f08017d;
    public static int app_assets_images_timeleft_frame_hosuu2 = 0x7f08017e;
    public static int app_assets_images_timeleft_frame_idou3 = 0x7f08017f;
    public static int app_assets_images_title_daily = 0x7f080180;
    public static int app_assets_images_trimaru_hosuu2 = 0x7f080181;
    public static int app_assets_images_trimaru_outfit_newyear_dailytorima02 = 0x7f080182;
    public static int app_assets_images_tutorial_buttonnext = 0x7f080183;
    public static int app_assets_images_tutorial_buttonok = 0x7f080184;
    public static int app_assets_images_tutorial_torimaru_default = 0x7f080185;
    public static int app_assets_images_tutorial_torimaru_smile = 0x7f080186;
    public static int app_assets_images_tutorial_torimaru_talk = 0x7f080187;
    public static int app_assets_images_tutorial_torimaru_wink = 0x7f080188;
    public static int app_assets_images_tutorial_torimaru_wow = 0x7f080189;
    public static int app_assets_images_walkthrough_android_page1_img01 = 0x7f08018a;
    public static int app_assets_images_walkthrough_android_page2_img02 = 0x7f08018b;
    public static int app_assets_images_walkthrough_android_page4_img04 = 0x7f08018c;
    public static int app_assets_images_walkthrough_android_page5_img05 = 0x7f08018d;
    public static int app_assets_images_walkthrough_ios_page1_img01 = 0x7f08018e;
    public static int app_assets_images_walkthrough_ios_page1_iosflow01 = 0x7f08018f;
    public static int app_assets_images_walkthrough_ios_page2_img02 = 0x7f080190;
    public static int app_assets_images_walkthrough_ios_page2_iosflow02 = 0x7f080191;
    public static int app_assets_images_walkthrough_ios_page3_img03 = 0x7f080192;
    public static int app_assets_images_walkthrough_ios_page3_iosflow03 = 0x7f080193;
    public static int app_assets_images_walkthrough_ios_page4_img05 = 0x7f080194;
    public static int app_assets_images_walkthrousample = 0x7f080195;
    public static int app_assets_images_walkthrousample2 = 0x7f080196;
    public static int app_assets_images_walkthrousample3 = 0x7f080197;
    public static int app_assets_images_walkthrousample4 = 0x7f080198;
    public static int app_assets_images_walkthrousample5 = 0x7f080199;
    public static int node_modules_reactnavigation_drawer_src_views_assets_toggledrawericon = 0x7f08030f;
    public static int node_modules_reactnavigation_elements_src_assets_backicon = 0x7f080310;
    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f080311;
    public static int rn_edit_text_material = 0x7f080324;
    public static int splash = 0x7f08033e;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0b004d;
    public static int react_native_inspector_proxy_port = 0x7f0b004e;
  }

  public static final class layout {
    private layout() {}

    public static int launch_screen = 0x7f0d0060;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_tripmile = 0x7f0f0001;
    public static int ic_tripmile_background = 0x7f0f0002;
    public static int ic_tripmile_foreground = 0x7f0f0003;
    public static int ic_tripmile_round = 0x7f0f0004;
    public static int icon_system = 0x7f0f0005;
  }

  public static final class raw {
    private raw() {}

    public static int app_assets_images_mission_menu_mission = 0x7f110014;
  }

  public static final class string {
    private string() {}

    public static int app_can_not_restart = 0x7f120056;
    public static int app_error_button = 0x7f120057;
    public static int app_error_message = 0x7f120058;
    public static int app_error_title = 0x7f120059;
    public static int app_name = 0x7f12005a;
    public static int channel_description_repro = 0x7f12008e;
    public static int channel_id_local = 0x7f12008f;
    public static int channel_id_repro = 0x7f120090;
    public static int channel_name_repro = 0x7f120091;
    public static int default_web_client_id = 0x7f1200b2;
    public static int gcm_defaultSenderId = 0x7f1200d5;
    public static int google_api_key = 0x7f1200d7;
    public static int google_app_id = 0x7f1200d8;
    public static int google_crash_reporting_api_key = 0x7f1200d9;
    public static int google_storage_bucket = 0x7f1200da;
    public static int project_id = 0x7f12018e;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f13002c;
    public static int SplashScreenTheme = 0x7f1301ab;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 0x7f150005;
  }
}
