/*
 * Holds a large set of named int constants and nothing else: there are no methods and no mutable
 * state, so there is no call order to respect and any class may read any field at any time. Every
 * value is a hexadecimal literal whose upper sixteen bits are 0x7f01, so fields differ only in
 * their low sixteen bits, which run from 0x0000 to 0x0282. The declarations fall into runs that
 * are ordered differently, so the number that follows a name is not always the next one in the
 * file. Each field is static, final and set from a literal, so Java treats it as a compile-time
 * constant and copies the number into every class that reads it. A changed value therefore reaches
 * those classes only after they are recompiled.
 */
package com.sysator.nlife;

/**
 * Declared final, so it cannot be subclassed. Callers read the fields through the class name; for
 * example ResourceAttributes.about_icon yields 0x7f01004c. Because each field is a constant
 * variable, it can also serve as a case label in a switch, which a field without a constant
 * initialiser could not.
 */
public final class ResourceAttributes {
    /**
     * This first run, down to workplace_icon, lists names alphabetically, and the values rise as
     * the names do. Numbers skipped here belong to fields declared further down. For example, the
     * run goes from back_icon at 0x7f010062 to background_switch_button_cs1x1_icon at 0x7f010064,
     * and 0x7f010063 is backgroundSelector in the mixed block below.
     */
    public static final int about_icon = 0x7f01004c;
    public static final int add_favorite_icon = 0x7f01004d;
    public static final int add_itinerary_point_icon = 0x7f01004e;
    public static final int add_list_icon = 0x7f01004f;
    public static final int add_small_icon = 0x7f010050;
    public static final int add_social_net_icon = 0x7f010051;
    public static final int add_spot_icon = 0x7f010052;
    public static final int address_icon = 0x7f010053;
    public static final int address_inputbox_filled_icon = 0x7f010054;
    public static final int address_inputbox_icon = 0x7f010055;
    public static final int address_points_icon = 0x7f010056;
    public static final int advanced_search_icon = 0x7f010057;
    public static final int alerts_icon = 0x7f010058;
    public static final int alternative_routing_disabled_icon = 0x7f010059;
    public static final int alternative_routing_icon = 0x7f01005a;
    public static final int app_logo_version_dialog_cs8x2_icon = 0x7f01005b;
    public static final int app_logo_welcome_dialog_cs8x2_icon = 0x7f01005c;
    /**
     * The step from 0x7f01005c to 0x7f01005f is not a free slot. 0x7f01005d and 0x7f01005e are
     * app_menu_content_height and app_menu_handle_height near the end of the class, so before
     * giving a new field a number, check the whole class rather than just this run.
     */
    public static final int apple_search_cs1x1_icon = 0x7f01005f;
    public static final int arrival_destination_route_planner_icon = 0x7f010060;
    public static final int arrival_destination_rp_icon = 0x7f010061;
    public static final int back_icon = 0x7f010062;
    public static final int background_switch_button_cs1x1_icon = 0x7f010064;
    /**
     * Between badge_elliptical_icon (0x7f010065) and buildings_icon (0x7f010069), the values
     * 0x7f010066 and 0x7f010068 are badge_icon_inner_size and bottom_margin, declared in the mixed
     * block.
     */
    public static final int badge_elliptical_icon = 0x7f010065;
    public static final int blank_divider_ls_icon = 0x7f010067;
    public static final int buildings_icon = 0x7f010069;
    /**
     * The jump from 0x7f010069 to 0x7f01006d is covered by button_height, button_text_padding and
     * calibrate_compass_cs6x3_icon. That last name follows this run's icon pattern, yet its
     * declaration sits in the mixed block below.
     */
    public static final int cancel_advertising_icon = 0x7f01006d;
    public static final int cancel_icon = 0x7f01006e;
    public static final int cancel_small_icon = 0x7f01006f;
    public static final int car_mode_selected_icon = 0x7f010070;
    public static final int car_mode_unselected_icon = 0x7f010071;
    public static final int cb_checked_cs1x1_icon = 0x7f010072;
    public static final int cb_checked_disabled_cs1x1_icon = 0x7f010073;
    public static final int cb_unchecked_cs1x1_icon = 0x7f010074;
    public static final int cb_unchecked_disabled_cs1x1_icon = 0x7f010075;
    /**
     * 0x7f010076 through 0x7f010078 lie between cb_unchecked_disabled_cs1x1_icon and check_icon.
     * They are cell_icon_size, cell_margin and cell_size, declared elsewhere and not in numeric
     * order.
     */
    public static final int check_icon = 0x7f010079;
    public static final int checkpoint_ls_icon = 0x7f01007a;
    public static final int city_icon = 0x7f01007b;
    public static final int collaborative_blue_icon = 0x7f01007c;
    public static final int collaborative_icon = 0x7f01007d;
    public static final int collaborative_inputbox_icon = 0x7f01007e;
    public static final int collaborative_lists_icon = 0x7f01007f;
    public static final int combination_single_interruptedline_2_ls_icon = 0x7f010080;
    public static final int combination_single_interruptedline_ls_icon = 0x7f010081;
    public static final int compass_icon = 0x7f010082;
    public static final int compass_mode_icon = 0x7f010083;
    public static final int contacts_agenda_cs1x1_icon = 0x7f010084;
    public static final int contacts_icon = 0x7f010085;
    public static final int crossing_icon = 0x7f010087;
    public static final int define_location_icon = 0x7f010088;
    public static final int delete_icon = 0x7f010089;
    public static final int delete_text_box_icon = 0x7f01008a;
    public static final int demo_progressbar_icon = 0x7f01008b;
    public static final int demo_speed_set_icon = 0x7f01008c;
    public static final int description_inputbox_2_icon = 0x7f01008d;
    public static final int description_inputbox_filled_icon = 0x7f01008e;
    public static final int description_inputbox_icon = 0x7f01008f;
    public static final int destination_ls_icon = 0x7f010090;
    public static final int details_photo_cs2x2_icon = 0x7f010091;
    public static final int details_photo_places_cs2x2_icon = 0x7f010092;
    public static final int double_solid_line_ls_icon = 0x7f010093;
    public static final int edit_disabled_icon = 0x7f010094;
    public static final int edit_icon = 0x7f010095;
    public static final int edit_me_icon = 0x7f010096;
    public static final int email_icon = 0x7f01009c;
    public static final int email_inputbox_filled_icon = 0x7f01009d;
    public static final int email_inputbox_icon = 0x7f01009e;
    public static final int entry_left_ls_icon = 0x7f01009f;
    public static final int entry_right_ls_icon = 0x7f0100a0;
    public static final int exit_direction_left_icon = 0x7f0100a1;
    public static final int exit_direction_right_icon = 0x7f0100a2;
    public static final int exit_left_ls_icon = 0x7f0100a3;
    public static final int exit_right_ls_icon = 0x7f0100a4;
    public static final int exit_roundabout_left_ls_icon = 0x7f0100a5;
    public static final int exit_roundabout_right_ls_icon = 0x7f0100a6;
    public static final int expand_close_icon = 0x7f0100a7;
    public static final int expand_open_icon = 0x7f0100a8;
    /**
     * Each service prefix in this family, here and in the five similar groups that follow, gets
     * six fields: bs2x2, cs1x1 and cs2x2 variants, plus an _off twin of each. Every one has its
     * own value, so code that switches between a variant and its _off twin must choose between two
     * separate constants rather than change one.
     */
    public static final int facebook_bs2x2_icon = 0x7f0100ae;
    public static final int facebook_cs1x1_icon = 0x7f0100af;
    public static final int facebook_cs2x2_icon = 0x7f0100b0;
    public static final int facebook_off_bs2x2_icon = 0x7f0100b1;
    public static final int facebook_off_cs1x1_icon = 0x7f0100b2;
    public static final int facebook_off_cs2x2_icon = 0x7f0100b3;
    public static final int favorite_created_icon = 0x7f0100b4;
    public static final int favorite_disabled_icon = 0x7f0100b5;
    public static final int favorite_icon = 0x7f0100b6;
    public static final int favorite_inputbox_filled_icon = 0x7f0100b7;
    public static final int favorite_inputbox_icon = 0x7f0100b8;
    public static final int ferries_notification_icon = 0x7f0100b9;
    public static final int ferry_disabled_icon = 0x7f0100ba;
    public static final int ferry_icon = 0x7f0100bb;
    public static final int ferry_small_icon = 0x7f0100bc;
    public static final int find_around_icon = 0x7f0100be;
    /**
     * Size-style names such as five_cell_margin, five_columns_width and five_rows_height are
     * interleaved alphabetically with the icons in this run. The eight, nine and eleven
     * counterparts, and one_column_width, are declared in the mixed block instead.
     */
    public static final int five_cell_margin = 0x7f0100bf;
    public static final int five_columns_width = 0x7f0100c0;
    public static final int five_rows_height = 0x7f0100c1;
    public static final int flag_default_cs4x1_icon = 0x7f0100c2;
    /**
     * flag_dimension_1 and flag_dimension_2 hold consecutive values, 0x7f0100c3 and 0x7f0100c4.
     * They are independent fields, and nothing in this class links one to the other.
     */
    public static final int flag_dimension_1 = 0x7f0100c3;
    public static final int flag_dimension_2 = 0x7f0100c4;
    public static final int four_cell_margin = 0x7f0100c5;
    public static final int four_columns_width = 0x7f0100c6;
    public static final int four_rows_height = 0x7f0100c7;
    public static final int foursquare_bs2x2_icon = 0x7f0100c8;
    public static final int foursquare_cs1x1_icon = 0x7f0100c9;
    public static final int foursquare_cs2x2_icon = 0x7f0100ca;
    public static final int foursquare_off_bs2x2_icon = 0x7f0100cb;
    public static final int foursquare_off_cs1x1_icon = 0x7f0100cc;
    public static final int foursquare_off_cs2x2_icon = 0x7f0100cd;
    /**
     * The skipped 0x7f0100ce, between foursquare_off_cs2x2_icon and general_icon, is
     * full_button_width in the mixed block.
     */
    public static final int general_icon = 0x7f0100cf;
    public static final int go_forward_ls_icon = 0x7f0100d0;
    public static final int googleplus_bs2x2_icon = 0x7f0100d1;
    public static final int googleplus_cs1x1_icon = 0x7f0100d2;
    public static final int googleplus_cs2x2_icon = 0x7f0100d3;
    public static final int googleplus_off_bs2x2_icon = 0x7f0100d4;
    public static final int googleplus_off_cs1x1_icon = 0x7f0100d5;
    public static final int googleplus_off_cs2x2_icon = 0x7f0100d6;
    public static final int googlesearch_bs2x2_icon = 0x7f0100d7;
    public static final int googlesearch_cs1x1_icon = 0x7f0100d8;
    public static final int googlesearch_cs2x2_icon = 0x7f0100d9;
    public static final int googlesearch_off_bs2x2_icon = 0x7f0100da;
    public static final int googlesearch_off_cs1x1_icon = 0x7f0100db;
    public static final int googlesearch_off_cs2x2_icon = 0x7f0100dc;
    public static final int grabber_disabled_icon = 0x7f0100dd;
    /**
     * 0x7f0100de through 0x7f0100e0 are half_button_width, handle and header, declared further
     * down. That is why help_icon jumps to 0x7f0100e1 from grabber_disabled_icon at 0x7f0100dd.
     */
    public static final int help_icon = 0x7f0100e1;
    public static final int highway_disabled_icon = 0x7f0100e2;
    public static final int highway_icon = 0x7f0100e3;
    public static final int highways_notification_icon = 0x7f0100e4;
    /**
     * The gap between highways_notification_icon (0x7f0100e4) and home_disabled_icon (0x7f0100e7)
     * is hint_shadow and hint_shadow_blur.
     */
    public static final int home_disabled_icon = 0x7f0100e7;
    public static final int home_icon = 0x7f0100e8;
    public static final int home_inputbox_icon = 0x7f0100e9;
    public static final int inactive_lane_backward_ls_icon = 0x7f0100ea;
    public static final int inactive_lane_forward_ls_icon = 0x7f0100eb;
    public static final int input_box_cs1x1_icon = 0x7f0100ec;
    public static final int input_box_icon = 0x7f0100ed;
    public static final int interrupted_line_ls_icon = 0x7f0100ee;
    public static final int interrupted_short_line_ls_icon = 0x7f0100ef;
    public static final int keep_left_ls_icon = 0x7f0100f0;
    public static final int keep_right_ls_icon = 0x7f0100f1;
    /**
     * left_bifurcation_ls_icon is 0x7f0100f6 because 0x7f0100f2 through 0x7f0100f5 are taken by
     * the three large_text_size fields and layout_columns. length_arrival_pedestrian_icon then
     * skips 0x7f0100f7, which is left_margin.
     */
    public static final int left_bifurcation_ls_icon = 0x7f0100f6;
    public static final int length_arrival_pedestrian_icon = 0x7f0100f8;
    public static final int length_arrival_small_icon = 0x7f0100f9;
    public static final int linkedin_bs2x2_icon = 0x7f0100fa;
    public static final int linkedin_cs1x1_icon = 0x7f0100fb;
    public static final int linkedin_cs2x2_icon = 0x7f0100fc;
    public static final int linkedin_off_bs2x2_icon = 0x7f0100fd;
    public static final int linkedin_off_cs1x1_icon = 0x7f0100fe;
    public static final int linkedin_off_cs2x2_icon = 0x7f0100ff;
    public static final int list_blue_icon = 0x7f010100;
    public static final int list_icon = 0x7f010101;
    public static final int list_inputbox_filled_icon = 0x7f010102;
    public static final int list_inputbox_icon = 0x7f010103;
    public static final int local_offer_icon = 0x7f010104;
    public static final int locator_traffic_bar_disabled_icon = 0x7f010105;
    public static final int locator_traffic_bar_icon = 0x7f010106;
    /**
     * logout_icon (0x7f010108) and logout_text (0x7f010254) are unrelated numbers. The skipped
     * 0x7f010107 just before logout_icon is locator_width.
     */
    public static final int logout_icon = 0x7f010108;
    public static final int main_cat_accommodation_disabled_icon = 0x7f010109;
    public static final int main_cat_accommodation_icon = 0x7f01010a;
    public static final int main_cat_automotive_disabled_icon = 0x7f01010b;
    public static final int main_cat_automotive_icon = 0x7f01010c;
    public static final int main_cat_business_disabled_icon = 0x7f01010d;
    public static final int main_cat_business_icon = 0x7f01010e;
    public static final int main_cat_gas_station_disabled_icon = 0x7f01010f;
    public static final int main_cat_gas_station_icon = 0x7f010110;
    public static final int main_cat_leisure_disabled_icon = 0x7f010111;
    public static final int main_cat_leisure_icon = 0x7f010112;
    public static final int main_cat_medical_services_disabled_icon = 0x7f010113;
    public static final int main_cat_medical_services_icon = 0x7f010114;
    public static final int main_cat_meo_disabled_icon = 0x7f010115;
    public static final int main_cat_meo_icon = 0x7f010116;
    public static final int main_cat_parking_disabled_icon = 0x7f010117;
    public static final int main_cat_parking_icon = 0x7f010118;
    public static final int main_cat_place_worship_disabled_icon = 0x7f010119;
    public static final int main_cat_place_worship_icon = 0x7f01011a;
    public static final int main_cat_public_services_disabled_icon = 0x7f01011b;
    public static final int main_cat_public_services_icon = 0x7f01011c;
    public static final int main_cat_restaurants_disabled_icon = 0x7f01011d;
    public static final int main_cat_restaurants_icon = 0x7f01011e;
    public static final int main_cat_shopping_disabled_icon = 0x7f01011f;
    public static final int main_cat_shopping_icon = 0x7f010120;
    public static final int main_cat_sports_disabled_icon = 0x7f010121;
    public static final int main_cat_sports_icon = 0x7f010122;
    public static final int main_cat_tourism_disabled_icon = 0x7f010123;
    public static final int main_cat_tourism_icon = 0x7f010124;
    public static final int main_cat_transport_disabled_icon = 0x7f010125;
    public static final int main_cat_transport_icon = 0x7f010126;
    public static final int main_menu_handle_icon = 0x7f010127;
    /**
     * map_flag_icon jumps to 0x7f01012f because seven values, 0x7f010128 through 0x7f01012e,
     * belong to the main_menu and maneuver size fields declared later in the class.
     */
    public static final int map_flag_icon = 0x7f01012f;
    /**
     * The values 0x7f010130 through 0x7f010132 are map_poi_highlight_icon_size, map_poi_icon_size
     * and map_search_box_line, which explains the step from map_flag_icon to maps_icon.
     */
    public static final int maps_icon = 0x7f010133;
    public static final int me_blue_icon = 0x7f010134;
    public static final int me_icon = 0x7f010135;
    public static final int me_share_icon = 0x7f010136;
    /**
     * 0x7f010137 is medium_text_size, so menu_logotype_cs8x1_icon follows me_share_icon at
     * 0x7f010138 rather than 0x7f010137.
     */
    public static final int menu_logotype_cs8x1_icon = 0x7f010138;
    public static final int menu_logotype_icon = 0x7f010139;
    /**
     * message_text_padding, minimum_text_size and more_icon take 0x7f01013a through 0x7f01013c.
     * more_icon is declared in the mixed block, although its name matches this run's icon pattern.
     */
    public static final int more_info_disabled_icon = 0x7f01013d;
    public static final int more_info_icon = 0x7f01013e;
    public static final int my_lists_icon = 0x7f01013f;
    public static final int my_location_icon = 0x7f010140;
    public static final int my_photo_cs2x2_icon = 0x7f010141;
    public static final int my_products_2_icon = 0x7f010142;
    public static final int my_products_icon = 0x7f010143;
    public static final int my_route_icon = 0x7f010144;
    public static final int my_stats_disabled_icon = 0x7f010145;
    public static final int my_stats_icon = 0x7f010146;
    public static final int navigation_icon = 0x7f010147;
    public static final int next_maneuver_icon = 0x7f010148;
    /**
     * nlife_account_cs1x1_icon follows next_maneuver_icon at 0x7f010148 with a gap of three,
     * filled by the nine_* size fields.
     */
    public static final int nlife_account_cs1x1_icon = 0x7f01014c;
    public static final int no_sound_icon = 0x7f01014d;
    public static final int notification_shadow_cs1x1_icon = 0x7f01014e;
    public static final int notifications_icon = 0x7f01014f;
    public static final int ok_disabled_icon = 0x7f010150;
    public static final int ok_goto_icon = 0x7f010151;
    public static final int ok_icon = 0x7f010152;
    public static final int ok_share_icon = 0x7f010153;
    /**
     * one_third_row_height belongs to this run, but its neighbours one_column_width through
     * one_third_button_width (0x7f010154 to 0x7f010158) are declared in the mixed block.
     */
    public static final int one_third_row_height = 0x7f010159;
    public static final int options_disabled_icon = 0x7f01015a;
    public static final int options_icon = 0x7f01015b;
    /**
     * 0x7f01015c and 0x7f01015d are overlayContent and overlay_dialog_width, leaving
     * parking_navigation_icon at 0x7f01015e.
     */
    public static final int parking_navigation_icon = 0x7f01015e;
    public static final int pause_icon = 0x7f01015f;
    public static final int pedestrian_mode_selected_icon = 0x7f010160;
    public static final int pedestrian_mode_unselected_icon = 0x7f010161;
    public static final int phone_icon = 0x7f010162;
    public static final int phone_inputbox_filled_icon = 0x7f010163;
    public static final int phone_inputbox_icon = 0x7f010164;
    public static final int photo_gallery_icon = 0x7f010165;
    public static final int photo_icon = 0x7f010166;
    public static final int pick_on_map_website_icon = 0x7f010167;
    public static final int places_cs2x2_icon = 0x7f010168;
    public static final int places_icon = 0x7f010169;
    public static final int places_share_icon = 0x7f01016a;
    public static final int play_demo_disabled_icon = 0x7f01016b;
    public static final int play_icon = 0x7f01016c;
    public static final int previous_maneuver_icon = 0x7f01016d;
    public static final int progressbar_background_icon = 0x7f01016e;
    public static final int radars_zone_final_radar_icon = 0x7f010170;
    public static final int radars_zone_icon = 0x7f010171;
    public static final int radio_button_selected_2_disabled_icon = 0x7f010172;
    public static final int radio_button_selected_2_icon = 0x7f010173;
    public static final int radio_button_selected_3_icon = 0x7f010174;
    public static final int radio_button_selected_icon = 0x7f010175;
    public static final int radio_button_unselected_disabled_icon = 0x7f010176;
    public static final int radio_button_unselected_icon = 0x7f010177;
    public static final int recent_icon = 0x7f010178;
    public static final int recommends_icon = 0x7f010179;
    public static final int return_to_my_location_icon = 0x7f01017a;
    public static final int right_bifurcation_ls_icon = 0x7f01017b;
    public static final int roadbook_disabled_icon = 0x7f01017e;
    public static final int roadbook_icon = 0x7f01017f;
    /**
     * The roundabout maneuver icons run through 0x7f010181 to 0x7f010193 with no gaps. Their
     * direction words only select a different constant; nothing in this class computes one from
     * another.
     */
    public static final int roundabout_left_front_ls_icon = 0x7f010181;
    public static final int roundabout_left_ls_icon = 0x7f010182;
    public static final int roundabout_left_out_left_ls_icon = 0x7f010183;
    public static final int roundabout_left_out_right_ls_icon = 0x7f010184;
    public static final int roundabout_left_out_sharp_left_ls_icon = 0x7f010185;
    public static final int roundabout_left_out_sharp_right_ls_icon = 0x7f010186;
    public static final int roundabout_left_out_soft_left_ls_icon = 0x7f010187;
    public static final int roundabout_left_out_soft_right_ls_icon = 0x7f010188;
    /**
     * roundabout_left_turn_back_ls_icon (0x7f010189) and roundabout_left_turnback_ls_icon
     * (0x7f01018a) are two distinct fields. A reference to one never yields the other's number,
     * and the right-hand group has only the turnback spelling.
     */
    public static final int roundabout_left_turn_back_ls_icon = 0x7f010189;
    public static final int roundabout_left_turnback_ls_icon = 0x7f01018a;
    public static final int roundabout_right_front_ls_icon = 0x7f01018b;
    public static final int roundabout_right_ls_icon = 0x7f01018c;
    public static final int roundabout_right_out_left_ls_icon = 0x7f01018d;
    public static final int roundabout_right_out_right_ls_icon = 0x7f01018e;
    public static final int roundabout_right_out_sharp_left_ls_icon = 0x7f01018f;
    public static final int roundabout_right_out_sharp_right_ls_icon = 0x7f010190;
    public static final int roundabout_right_out_soft_left_ls_icon = 0x7f010191;
    public static final int roundabout_right_out_soft_right_ls_icon = 0x7f010192;
    public static final int roundabout_right_turnback_ls_icon = 0x7f010193;
    /**
     * routeplanner_disabled_icon follows roundabout_right_turnback_ls_icon (0x7f010193) at
     * 0x7f010196. The two values in between are route_flags and route_info_toggle_widget_height.
     */
    public static final int routeplanner_disabled_icon = 0x7f010196;
    public static final int routeplanner_icon = 0x7f010197;
    /**
     * row_height and scrollbar_width hold 0x7f010198 and 0x7f010199, the values skipped before
     * search_2_icon.
     */
    public static final int search_2_icon = 0x7f01019a;
    public static final int search_icon = 0x7f01019b;
    public static final int search_inputbox_icon = 0x7f01019c;
    public static final int settings_icon = 0x7f01019d;
    public static final int settings_progressbar_icon = 0x7f01019e;
    public static final int settings_progressbar_thumb_icon = 0x7f01019f;
    public static final int seven_cell_margin = 0x7f0101a0;
    public static final int seven_columns_width = 0x7f0101a1;
    public static final int seven_rows_height = 0x7f0101a2;
    public static final int share_2_icon = 0x7f0101a3;
    public static final int share_icon = 0x7f0101a4;
    public static final int sharp_left_ls_icon = 0x7f0101a5;
    public static final int sharp_right_ls_icon = 0x7f0101a6;
    public static final int single_solid_line_ls_icon = 0x7f0101a7;
    public static final int six_cell_margin = 0x7f0101a8;
    public static final int six_columns_width = 0x7f0101a9;
    public static final int six_rows_height = 0x7f0101aa;
    /**
     * social_net_icon at 0x7f0101ad leaves room for small_medium_text_size and small_text_size.
     * sound_icon at 0x7f0101b0 then skips the two sort_results fields.
     */
    public static final int social_net_icon = 0x7f0101ad;
    public static final int sound_icon = 0x7f0101b0;
    public static final int speed_camera_icon = 0x7f0101b1;
    /**
     * speed_limit_signpost_sl_icon is 0x7f0101b3. The field one below it,
     * speed_limit_signpost_size (0x7f0101b2), is declared in the mixed block.
     */
    public static final int speed_limit_signpost_sl_icon = 0x7f0101b3;
    public static final int speed_small_icon = 0x7f0101b4;
    public static final int start_point_route_planner_icon = 0x7f0101b5;
    public static final int starting_point_icon = 0x7f0101b6;
    public static final int state_icon = 0x7f0101b7;
    /**
     * stop_icon skips 0x7f0101b8, which is stickyContent. take_photo_cs3x3_icon likewise skips
     * 0x7f0101c6, switch_button_width.
     */
    public static final int stop_icon = 0x7f0101b9;
    public static final int stop_navigation_icon = 0x7f0101ba;
    public static final int store_icon = 0x7f0101bb;
    public static final int store_notifications_icon = 0x7f0101bc;
    public static final int store_warning_icon = 0x7f0101bd;
    public static final int street_icon = 0x7f0101be;
    public static final int subscribe_list_icon = 0x7f0101bf;
    public static final int subtract_confirmation_2_icon = 0x7f0101c0;
    public static final int subtract_confirmation_disabled_icon = 0x7f0101c1;
    public static final int subtract_confirmation_icon = 0x7f0101c2;
    public static final int subtract_disabled_icon = 0x7f0101c3;
    public static final int subtract_icon = 0x7f0101c4;
    public static final int subtract_me_icon = 0x7f0101c5;
    public static final int take_photo_cs3x3_icon = 0x7f0101c7;
    public static final int take_photo_icon = 0x7f0101c8;
    public static final int ten_columns_width = 0x7f0101c9;
    public static final int ten_rows_height = 0x7f0101ca;
    public static final int three_cell_margin = 0x7f0101cb;
    /**
     * three_columns_width is 0x7f0101cd because 0x7f0101cc, between it and three_cell_margin, is
     * three_cell_size further down.
     */
    public static final int three_columns_width = 0x7f0101cd;
    public static final int three_rows_height = 0x7f0101ce;
    public static final int time_arrival_small_icon = 0x7f0101cf;
    public static final int tolls_disabled_icon = 0x7f0101d0;
    public static final int tolls_icon = 0x7f0101d1;
    public static final int tolls_notification_icon = 0x7f0101d2;
    public static final int tolls_small_icon = 0x7f0101d3;
    /**
     * The largest gap in this run, 0x7f0101d4 to 0x7f0101ee between tolls_small_icon and
     * traffic_connected_icon, is filled by twenty-four tooltip fields, then top_margin and the two
     * traffic_bar fields.
     */
    public static final int traffic_connected_icon = 0x7f0101ef;
    public static final int traffic_connecting_icon = 0x7f0101f0;
    public static final int traffic_disabled_icon = 0x7f0101f1;
    public static final int traffic_heavy_icon = 0x7f0101f2;
    public static final int traffic_icon = 0x7f0101f3;
    public static final int traffic_medium_icon = 0x7f0101f4;
    public static final int traffic_none_icon = 0x7f0101f5;
    public static final int tunnel_mode_icon = 0x7f0101f6;
    public static final int turn_back_left_ls_icon = 0x7f0101f7;
    public static final int turn_back_right_ls_icon = 0x7f0101f8;
    public static final int turn_left_ls_icon = 0x7f0101f9;
    public static final int turn_right_ls_icon = 0x7f0101fa;
    public static final int twelve_columns_width = 0x7f0101fb;
    public static final int twelve_rows_height = 0x7f0101fc;
    public static final int twitter_bs2x2_icon = 0x7f0101fd;
    public static final int twitter_cs1x1_icon = 0x7f0101fe;
    public static final int twitter_cs2x2_icon = 0x7f0101ff;
    public static final int twitter_off_bs2x2_icon = 0x7f010200;
    public static final int twitter_off_cs1x1_icon = 0x7f010201;
    public static final int twitter_off_cs2x2_icon = 0x7f010202;
    public static final int two_cell_margin = 0x7f010203;
    public static final int two_columns_width = 0x7f010204;
    public static final int two_rows_height = 0x7f010205;
    public static final int unselected_icon = 0x7f010206;
    public static final int url_inputbox_filled_icon = 0x7f010207;
    public static final int url_inputbox_icon = 0x7f010208;
    public static final int volume_setting_cs1x3_icon = 0x7f010209;
    public static final int warning_icon = 0x7f01020a;
    public static final int wikipedia_bs2x2_icon = 0x7f01020b;
    public static final int wikipedia_cs1x1_icon = 0x7f01020c;
    public static final int wikipedia_cs2x2_icon = 0x7f01020d;
    public static final int wikipedia_off_bs2x2_icon = 0x7f01020e;
    public static final int wikipedia_off_cs1x1_icon = 0x7f01020f;
    public static final int wikipedia_off_cs2x2_icon = 0x7f010210;
    public static final int winning_post_traffic_bar_disabled_icon = 0x7f010211;
    public static final int winning_post_traffic_bar_icon = 0x7f010212;
    public static final int workplace_disabled_icon = 0x7f010213;
    /**
     * workplace_icon (0x7f010214) closes the alphabetical run. The next values up, 0x7f010215 to
     * 0x7f010217, are text, textIsHTML and twoLines in the mixed block.
     */
    public static final int workplace_icon = 0x7f010214;
    /**
     * The upper-case names form one unbroken run from 0x7f010000 to 0x7f01004b. That is
     * seventy-six values in declaration order, and the run ends exactly where about_icon begins at
     * 0x7f01004c.
     */
    public static final int DEFAULT_DOUBLE_GAP_LAYOUT = 0x7f010000;
    public static final int DEFAULT_GAP_BOTTOM_TOOLKIT_LINES = 0x7f010001;
    public static final int DEFAULT_GAP_LAYOUT = 0x7f010002;
    public static final int DEFAULT_ICON_SIZE = 0x7f010003;
    public static final int DEFAULT_ROW_HALF_HEIGHT = 0x7f010004;
    public static final int DEFAULT_ROW_HEIGHT = 0x7f010005;
    public static final int EXPANDABLE_TOOLTIP_ARROW_HEIGHT = 0x7f010006;
    public static final int EXPANDABLE_TOOLTIP_ARROW_WIDTH = 0x7f010007;
    public static final int EXPANDABLE_TOOLTIP_HANDLE_LINES_SPACING = 0x7f010008;
    public static final int EXPANDABLE_TOOLTIP_HANDLE_LINE_HEIGHT = 0x7f010009;
    public static final int EXPANDABLE_TOOLTIP_HANDLE_LINE_WIDTH = 0x7f01000a;
    public static final int EXPANDABLE_TOOLTIP_HEADER_HEIGHT = 0x7f01000b;
    public static final int EXPANDABLE_TOOLTIP_HEADER_VERTICAL_MARGIN = 0x7f01000c;
    public static final int HORIZONTAL_PAGE_INDICATOR_CIRCLE_SIZE = 0x7f01000d;
    public static final int HORIZONTAL_PAGE_INDICATOR_CIRCLE_SPACE = 0x7f01000e;
    public static final int HORIZONTAL_PAGE_INDICATOR_HEIGHT = 0x7f01000f;
    public static final int HORIZONTAL_PAGE_INDICATOR_MINIMUM_CIRCLE_SIZE = 0x7f010010;
    public static final int HORIZONTAL_PAGE_INDICATOR_WIDTH = 0x7f010011;
    public static final int HORIZONTAL_SCROLLABLE_MENU_BUTTON_TEXT_LEFT_PADDING = 0x7f010012;
    public static final int HORIZONTAL_SCROLLABLE_MENU_BUTTON_TEXT_TOP_PADDING = 0x7f010013;
    public static final int HORIZONTAL_SCROLLABLE_MENU_BUTTON_WIDTH = 0x7f010014;
    public static final int HORIZONTAL_SCROLLABLE_MENU_HEIGHT = 0x7f010015;
    public static final int HORIZONTAL_SCROLLABLE_MENU_ICON_SIZE = 0x7f010016;
    public static final int INDEXED_LIST_INDICATOR_TEXT_HORIZONTAL_MARGIN = 0x7f010017;
    public static final int INDEXED_LIST_INDICATOR_TEXT_VERTICAL_MARGIN = 0x7f010018;
    public static final int INDEXED_LIST_INDICATOR_WIDTH = 0x7f010019;
    public static final int INDEXED_LIST_ROW_INDEX_VIEW_WIDTH = 0x7f01001a;
    public static final int INDEXED_LIST_ROW_MIN_HEIGHT = 0x7f01001b;
    public static final int LAYOUT_GRID_CELL_DOUBLE_HEIGHT = 0x7f01001c;
    public static final int LAYOUT_GRID_CELL_DOUBLE_WIDTH = 0x7f01001d;
    public static final int LAYOUT_GRID_CELL_HEIGHT = 0x7f01001e;
    public static final int LAYOUT_GRID_CELL_WIDTH = 0x7f01001f;
    public static final int MENU_BUTTON_HEIGHT = 0x7f010020;
    public static final int MENU_BUTTON_ICON_SIZE = 0x7f010021;
    public static final int MENU_BUTTON_TEXT_SIZE = 0x7f010022;
    public static final int MENU_BUTTON_WIDTH = 0x7f010023;
    public static final int MENU_HANDLE_HEIGHT = 0x7f010024;
    public static final int MENU_HEIGHT = 0x7f010025;
    public static final int MENU_ITEM_HEIGHT = 0x7f010026;
    public static final int MENU_ITEM_WIDTH = 0x7f010027;
    public static final int MENU_LAYOUT_INNER_SPACING = 0x7f010028;
    public static final int MENU_TEXT_HEIGHT = 0x7f010029;
    public static final int MENU_TEXT_SIZE = 0x7f01002a;
    public static final int SEARCH_BAR_HEIGHT = 0x7f01002b;
    public static final int SEARCH_BAR_ICON_SIZE = 0x7f01002c;
    public static final int SMALL_TOOLTIP_OVERLAY_HEIGHT = 0x7f01002d;
    public static final int SMALL_TOOLTIP_OVERLAY_WIDTH = 0x7f01002e;
    public static final int STORE_DOWNLOAD_PROGRESS_BAR_HEIGHT = 0x7f01002f;
    public static final int STORE_DOWNLOAD_PROGRESS_BAR_TOP_MARGIN = 0x7f010030;
    public static final int STORE_DOWNLOAD_PROGRESS_LEFT_MARGIN = 0x7f010031;
    public static final int STORE_DOWNLOAD_PROGRESS_RIGHT_MARGIN = 0x7f010032;
    public static final int STORE_HORIZONTAL_SCROLLABLE_MAIN_MENU_BUTTON_WIDTH = 0x7f010033;
    public static final int STORE_HORIZONTAL_SCROLLABLE_SUB_MENU_BUTTON_WIDTH = 0x7f010034;
    public static final int STORE_MENU_HEIGHT = 0x7f010035;
    public static final int STORE_PRODUCT_DETAILS_DESCRIPTION_TEXT_LEFT_PADDING = 0x7f010036;
    public static final int STORE_PRODUCT_DETAILS_DESCRIPTION_TEXT_RIGHT_PADDING = 0x7f010037;
    public static final int STORE_PRODUCT_DETAILS_HORIZONTAL_INNER_SPACING = 0x7f010038;
    public static final int STORE_PRODUCT_DETAILS_MAX_HEIGHT = 0x7f010039;
    public static final int STORE_PRODUCT_DETAILS_PRODUCTS_LIST_OFFERS_LEFT_PADDING = 0x7f01003a;
    public static final int STORE_PRODUCT_DETAILS_PRODUCTS_LIST_OFFERS_RIGHT_PADDING = 0x7f01003b;
    public static final int STORE_PRODUCT_DETAILS_VERTICAL_INNER_SPACING = 0x7f01003c;
    public static final int STORE_PRODUCT_DETAILS_VERTICAL_LAYOUTS_SPACE = 0x7f01003d;
    public static final int STORE_PRODUCT_GRID_ITEM_FLAG_HEIGHT = 0x7f01003e;
    public static final int STORE_PRODUCT_GRID_ITEM_FLAG_WIDTH = 0x7f01003f;
    public static final int STORE_PRODUCT_GRID_ITEM_HEIGHT = 0x7f010040;
    public static final int STORE_PRODUCT_GRID_ITEM_HINT_HEIGHT = 0x7f010041;
    public static final int STORE_PRODUCT_GRID_ITEM_NAME_HEIGHT = 0x7f010042;
    public static final int STORE_PRODUCT_GRID_ITEM_WIDTH = 0x7f010043;
    public static final int STORE_SALE_OPTIONS_BOTTOM_ROW_HEIGHT = 0x7f010044;
    public static final int STORE_SALE_OPTIONS_ITEM_LEFT_MARGIN = 0x7f010045;
    public static final int STORE_SALE_OPTIONS_ITEM_RIGHT_MARGIN = 0x7f010046;
    public static final int STORE_SALE_OPTIONS_PRICE_BUTTON_HEIGHT = 0x7f010047;
    public static final int STORE_SALE_OPTIONS_PRICE_BUTTON_WIDTH = 0x7f010048;
    public static final int STORE_SALE_OPTIONS_TOP_ROW_HEIGHT = 0x7f010049;
    /**
     * Java names are case-sensitive, so TOOLTIP_ARROW_HEIGHT (0x7f01004a) and tooltip_arrow_height
     * (0x7f0101d4) are separate fields with different values. The same holds for
     * TOOLTIP_ARROW_WIDTH and tooltip_arrow_width; choosing the wrong case compiles but yields a
     * different number.
     */
    public static final int TOOLTIP_ARROW_HEIGHT = 0x7f01004a;
    public static final int TOOLTIP_ARROW_WIDTH = 0x7f01004b;
    /**
     * From here on, declarations follow neither name order nor value order. These fields fill the
     * gaps left in the runs above and also cover the range above 0x7f010214, so finding a value's
     * neighbours means searching the whole class.
     */
    public static final int backgroundSelector = 0x7f010063;
    public static final int badge_icon_inner_size = 0x7f010066;
    public static final int bottom_margin = 0x7f010068;
    public static final int button_height = 0x7f01006a;
    public static final int button_text_padding = 0x7f01006b;
    public static final int calibrate_compass_cs6x3_icon = 0x7f01006c;
    /**
     * cell_size (0x7f010078) is declared before cell_icon_size (0x7f010076) and cell_margin
     * (0x7f010077). Reading values in file order here does not give rising numbers.
     */
    public static final int cell_size = 0x7f010078;
    public static final int cell_icon_size = 0x7f010076;
    public static final int cell_margin = 0x7f010077;
    public static final int content = 0x7f010086;
    public static final int eight_columns_width = 0x7f010097;
    public static final int eight_rows_height = 0x7f010098;
    public static final int eleven_cell_margin = 0x7f010099;
    public static final int eleven_columns_width = 0x7f01009a;
    public static final int eleven_rows_height = 0x7f01009b;
    public static final int extra_small_text_size = 0x7f0100ab;
    public static final int extra_small_text_size_plus = 0x7f0100ac;
    public static final int extra_small_text_size_x = 0x7f0100ad;
    public static final int extra_large_text_size = 0x7f0100a9;
    public static final int extra_large_text_size_plus = 0x7f0100aa;
    public static final int filter_button_width = 0x7f0100bd;
    /**
     * footer holds 0x7f010243 and sits among fields near 0x7f0100c0, while header is 0x7f0100e0.
     * The two names are not a numeric pair.
     */
    public static final int footer = 0x7f010243;
    public static final int full_button_width = 0x7f0100ce;
    public static final int half_button_width = 0x7f0100de;
    public static final int handle = 0x7f0100df;
    public static final int header = 0x7f0100e0;
    public static final int large_text_size = 0x7f0100f2;
    public static final int large_text_size_2 = 0x7f0100f3;
    public static final int large_text_size_plus = 0x7f0100f4;
    public static final int left_margin = 0x7f0100f7;
    public static final int locator_width = 0x7f010107;
    public static final int main_menu_list_width = 0x7f010128;
    public static final int main_menu_margin = 0x7f010129;
    public static final int main_menu_text_margin = 0x7f01012a;
    public static final int main_menu_width = 0x7f01012b;
    public static final int message_text_padding = 0x7f01013a;
    public static final int minimum_text_size = 0x7f01013b;
    public static final int nine_columns_width = 0x7f010149;
    public static final int nine_columns_width_plus_three_cm = 0x7f01014a;
    public static final int nine_rows_height = 0x7f01014b;
    public static final int one_column_width = 0x7f010154;
    public static final int one_quarter_cell_size = 0x7f010155;
    public static final int one_row_height_plus_one_cell_margin = 0x7f010156;
    public static final int one_six_cell_size = 0x7f010157;
    public static final int one_third_button_width = 0x7f010158;
    public static final int overlay_dialog_width = 0x7f01015d;
    public static final int quick_search_width_mappybranding = 0x7f01016f;
    public static final int right_margin = 0x7f01017c;
    public static final int row_height = 0x7f010198;
    public static final int scrollbar_width = 0x7f010199;
    public static final int small_medium_text_size = 0x7f0101ab;
    public static final int small_text_size = 0x7f0101ac;
    public static final int top_margin = 0x7f0101ec;
    /**
     * allowSingleTap through endRow span 0x7f01021d to 0x7f010225, but drawerContent (0x7f010220)
     * is declared before drawerHandle (0x7f01021f).
     */
    public static final int allowSingleTap = 0x7f01021d;
    public static final int animateOnClick = 0x7f01021e;
    public static final int drawerContent = 0x7f010220;
    public static final int drawerHandle = 0x7f01021f;
    public static final int displayStyle = 0x7f010221;
    public static final int startColumn = 0x7f010222;
    public static final int endColumn = 0x7f010223;
    public static final int startRow = 0x7f010224;
    public static final int endRow = 0x7f010225;
    public static final int hint = 0x7f010226;
    /**
     * contentBackground (0x7f010228) precedes headerBackground (0x7f010227) in the file. Each
     * field is looked up by name, so this order does not affect its value.
     */
    public static final int contentBackground = 0x7f010228;
    public static final int headerBackground = 0x7f010227;
    public static final int imageAspectRatioAdjust = 0x7f010229;
    public static final int imageAspectRatio = 0x7f01022a;
    public static final int circleCrop = 0x7f01022b;
    /**
     * checked, enabled, orientation, textIsHTML, topOffset and bottomOffset together cover
     * 0x7f010216 and 0x7f010218 through 0x7f01021c in shuffled order. 0x7f010217 is twoLines at
     * the end of this block.
     */
    public static final int checked = 0x7f010219;
    public static final int enabled = 0x7f010218;
    public static final int orientation = 0x7f01021a;
    public static final int textIsHTML = 0x7f010216;
    public static final int topOffset = 0x7f01021c;
    public static final int bottomOffset = 0x7f01021b;
    public static final int barBackgroundColor = 0x7f01023d;
    public static final int barFillColor = 0x7f01023e;
    public static final int centered = 0x7f01023c;
    public static final int zOrderOnTop = 0x7f01023a;
    /**
     * The camera, map and ui fields occupy 0x7f01022c through 0x7f01023b. mapType holds the lowest
     * of them even though it is declared after the camera fields.
     */
    public static final int cameraBearing = 0x7f01022d;
    public static final int cameraTargetLat = 0x7f01022e;
    public static final int cameraTargetLng = 0x7f01022f;
    public static final int cameraTilt = 0x7f010230;
    public static final int cameraZoom = 0x7f010231;
    public static final int liteMode = 0x7f010232;
    public static final int mapType = 0x7f01022c;
    public static final int uiCompass = 0x7f010233;
    public static final int uiRotateGestures = 0x7f010234;
    public static final int uiScrollGestures = 0x7f010235;
    public static final int uiTiltGestures = 0x7f010236;
    public static final int uiZoomControls = 0x7f010237;
    public static final int uiZoomGestures = 0x7f010238;
    public static final int useViewLifecycle = 0x7f010239;
    public static final int uiMapToolbar = 0x7f01023b;
    /**
     * horizontal_alignment through title_text use 0x7f010250 to 0x7f010258, declared out of order.
     * For example, logout_text is 0x7f010254 while the next line, confirm_logout, is 0x7f010251.
     */
    public static final int horizontal_alignment = 0x7f010250;
    public static final int logout_text = 0x7f010254;
    public static final int confirm_logout = 0x7f010251;
    public static final int login_text = 0x7f010253;
    public static final int fetch_user_info = 0x7f010252;
    public static final int extra_fields = 0x7f010256;
    public static final int show_pictures = 0x7f010255;
    public static final int show_title_bar = 0x7f010257;
    public static final int title_text = 0x7f010258;
    /**
     * foreground_color, object_id, style and auxiliary_view_position are consecutive from
     * 0x7f01024c to 0x7f01024f. This is one of the few stretches in the mixed block where file
     * order matches value order.
     */
    public static final int foreground_color = 0x7f01024c;
    public static final int object_id = 0x7f01024d;
    public static final int style = 0x7f01024e;
    public static final int auxiliary_view_position = 0x7f01024f;
    /**
     * is_cropped (0x7f010261) is the highest value declared in this class before the trailing run
     * near the end.
     */
    public static final int preset_size = 0x7f010260;
    public static final int is_cropped = 0x7f010261;
    /**
     * done_button_text through search_text cover 0x7f010259 to 0x7f01025f. Pairs such as
     * results_limit (0x7f01025d) and radius_in_meters (0x7f01025c) appear in reverse numeric
     * order.
     */
    public static final int done_button_text = 0x7f010259;
    public static final int done_button_background = 0x7f01025b;
    public static final int title_bar_background = 0x7f01025a;
    public static final int results_limit = 0x7f01025d;
    public static final int radius_in_meters = 0x7f01025c;
    public static final int show_search_box = 0x7f01025f;
    public static final int search_text = 0x7f01025e;
    /**
     * route_flags (0x7f010194) and the two app_menu fields that follow fill holes left in the
     * alphabetical run, not new numbers at its end.
     */
    public static final int route_flags = 0x7f010194;
    public static final int app_menu_content_height = 0x7f01005d;
    public static final int app_menu_handle_height = 0x7f01005e;
    /**
     * collapsed through noHandleBottomMargin draw from two ranges. Names such as collapsed and
     * firstLineBold sit near 0x7f010245 to 0x7f01024b, while hint_shadow and layout_columns sit
     * near 0x7f0100e5 and 0x7f0100f5.
     */
    public static final int collapsed = 0x7f010249;
    public static final int firstLineBold = 0x7f010245;
    public static final int firstLineText = 0x7f010246;
    public static final int firstLineTextColorStateList = 0x7f010248;
    public static final int footerContentMargin = 0x7f010240;
    public static final int headerBottomMargin = 0x7f01023f;
    public static final int hint_shadow = 0x7f0100e5;
    public static final int hint_shadow_blur = 0x7f0100e6;
    public static final int inverted = 0x7f01024a;
    public static final int layout_columns = 0x7f0100f5;
    public static final int maneuver_icon_height = 0x7f01012c;
    public static final int maneuver_progress_bar_width = 0x7f01012d;
    public static final int maneuver_progress_margin = 0x7f01012e;
    public static final int map_poi_highlight_icon_size = 0x7f010130;
    public static final int map_poi_icon_size = 0x7f010131;
    public static final int map_search_box_line = 0x7f010132;
    public static final int medium_text_size = 0x7f010137;
    /**
     * more_icon, at 0x7f01013c, is declared here rather than with the alphabetical icons. Code
     * that refers to it by name is unaffected by where it is declared.
     */
    public static final int more_icon = 0x7f01013c;
    public static final int multi_select = 0x7f01024b;
    public static final int noFooterBottomMargin = 0x7f010241;
    public static final int noHandleBottomMargin = 0x7f010242;
    public static final int overlayContent = 0x7f01015c;
    public static final int road_book_maneuver_icon_size = 0x7f01017d;
    public static final int roadbook_stats_widget_half_width = 0x7f010180;
    public static final int route_info_toggle_widget_height = 0x7f010195;
    public static final int secondLineText = 0x7f010247;
    public static final int singleLine = 0x7f010244;
    public static final int sort_results_closed_component_height = 0x7f0101ae;
    public static final int sort_results_component_icon = 0x7f0101af;
    public static final int speed_limit_signpost_size = 0x7f0101b2;
    public static final int stickyContent = 0x7f0101b8;
    public static final int switch_button_width = 0x7f0101c6;
    public static final int text = 0x7f010215;
    public static final int three_cell_size = 0x7f0101cc;
    /**
     * The tooltip fields run without a break from 0x7f0101d4 to 0x7f0101eb, twenty-four
     * consecutive values in declaration order.
     */
    public static final int tooltip_arrow_height = 0x7f0101d4;
    public static final int tooltip_arrow_width = 0x7f0101d5;
    public static final int tooltip_double_gap = 0x7f0101d6;
    public static final int tooltip_handle_height = 0x7f0101d7;
    public static final int tooltip_handle_line_height = 0x7f0101d8;
    public static final int tooltip_handle_lines_spacing = 0x7f0101d9;
    public static final int tooltip_handle_width = 0x7f0101da;
    public static final int tooltip_maximum_height = 0x7f0101db;
    public static final int tooltip_maximum_height_droid = 0x7f0101dc;
    public static final int tooltip_mid_height = 0x7f0101dd;
    public static final int tooltip_mid_height_1 = 0x7f0101de;
    public static final int tooltip_mid_height_2 = 0x7f0101df;
    public static final int tooltip_mid_height_3 = 0x7f0101e0;
    public static final int tooltip_mid_height_4 = 0x7f0101e1;
    public static final int tooltip_minimized_height = 0x7f0101e2;
    /**
     * Suffixes are spelled inconsistently: tooltip_minimized_height1 has no underscore before its
     * digit, while tooltip_minimum_height_1 has one. Any reference must use each spelling exactly.
     */
    public static final int tooltip_minimized_height1 = 0x7f0101e3;
    public static final int tooltip_minimized_height2 = 0x7f0101e4;
    public static final int tooltip_minimum_height = 0x7f0101e5;
    public static final int tooltip_minimum_height_1 = 0x7f0101e6;
    public static final int tooltip_minimum_height_2 = 0x7f0101e7;
    public static final int tooltip_minimum_height_3 = 0x7f0101e8;
    public static final int tooltip_single_gap = 0x7f0101e9;
    public static final int tooltip_store_mid_height = 0x7f0101ea;
    public static final int tooltip_triple_gap = 0x7f0101eb;
    public static final int traffic_bar_values_left_margin = 0x7f0101ed;
    public static final int traffic_bar_width = 0x7f0101ee;
    /**
     * twoLines (0x7f010217) fills the single number between textIsHTML (0x7f010216) and enabled
     * (0x7f010218).
     */
    public static final int twoLines = 0x7f010217;
    /** Icons the screens look up by name (ResourceLookup), placed after the ids above. */
    public static final int apontador_deeplink_icon = 0x7f010262;
    /**
     * This trailing run is contiguous from 0x7f010262 to 0x7f010282, thirty-three values in
     * declaration order. It starts just above is_cropped (0x7f010261), so none of these numbers
     * repeats a value declared earlier in the class.
     */
    public static final int companies_icon = 0x7f010263;
    public static final int eniro_app_icon = 0x7f010264;
    public static final int eniro_companies_cs2x2_icon = 0x7f010265;
    public static final int eniro_cs1x1_icon = 0x7f010266;
    public static final int faq_icon = 0x7f010267;
    public static final int mappy_address_arrow_cs1x1_icon = 0x7f010268;
    public static final int mappy_banque_cs2x2_icon = 0x7f010269;
    public static final int mappy_boulanger_cs2x2_icon = 0x7f01026a;
    public static final int mappy_btn_address_cs3x2_icon = 0x7f01026b;
    /**
     * The fields on these lines spell carrousel, while tc_btn_carousel_left_cs1x1_icon and its
     * right-hand twin below spell carousel. Each name must be matched as written.
     */
    public static final int mappy_btn_carrousel_left_cs1x1_icon = 0x7f01026c;
    public static final int mappy_btn_carrousel_right_cs1x1_icon = 0x7f01026d;
    public static final int mappy_btn_pro_part_cs3x2_icon = 0x7f01026e;
    public static final int mappy_btn_quick_search_cs3x2_icon = 0x7f01026f;
    public static final int mappy_categorie_arrow_cs1x1_icon = 0x7f010270;
    public static final int mappy_fleuriste_cs2x2_icon = 0x7f010271;
    public static final int mappy_garage_cs2x2_icon = 0x7f010272;
    public static final int mappy_hotel_cs2x2_icon = 0x7f010273;
    public static final int mappy_mappygps_free_blanc_cs10x2_icon = 0x7f010274;
    public static final int mappy_parking_cs2x2_icon = 0x7f010275;
    public static final int mappy_pharmacie_cs2x2_icon = 0x7f010276;
    public static final int mappy_pizzeria_cs2x2_icon = 0x7f010277;
    public static final int mappy_pro_part_arrow_cs1x1_icon = 0x7f010278;
    public static final int mappy_quick_search_arrow_cs1x1_icon = 0x7f010279;
    public static final int mappy_restaurant_cs2x2_icon = 0x7f01027a;
    public static final int mappy_resto_rapide_cs2x2_icon = 0x7f01027b;
    public static final int mappy_station_service_cs2x2_icon = 0x7f01027c;
    public static final int mappy_supermarche_cs2x2_icon = 0x7f01027d;
    public static final int tc_btn_carousel_left_cs1x1_icon = 0x7f01027e;
    public static final int tc_btn_carousel_right_cs1x1_icon = 0x7f01027f;
    public static final int tc_quick_search_arrow_cs1x1_icon = 0x7f010280;
    public static final int tutto_citta_cs9x2_icon = 0x7f010281;
    /**
     * tutto_citta_title2_cs9x2_icon holds 0x7f010282, the largest value in the class. A value one
     * above it, 0x7f010283, does not match any field declared here.
     */
    public static final int tutto_citta_title2_cs9x2_icon = 0x7f010282;
}
