/*
 * Maps drawable resource names to fixed integer identifiers so other code can refer to images and
 * backgrounds by constant name. Most entries are compile-time constants, which the Java compiler
 * copies into every class that reads them. Eight entries are blank finals filled in by the static
 * initializer at the end, so callers read those from this class after it loads. Names are sorted
 * alphabetically and their values rise in the same order, with gaps where no name is listed.
 * Nothing is computed or changed at run time, so the class holds no mutable state.
 */
package app.res;

/**
 * Declared final with only a private constructor, so the class can be neither subclassed nor
 * instantiated; it is used purely through its static fields.
 */
public final class DrawableResources {
    /**
     * Private and empty so that no instance can be created from outside; nothing in the class
     * needs an instance.
     */
    private DrawableResources() { }

    /**
     * Initialized inline with a literal, this field is a constant expression: code that reads it
     * gets the value baked in at its own compile time, so changing the number here takes effect
     * elsewhere only after those callers are recompiled as well.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230749;
    public static final int abc_action_bar_item_background_material = 2131230750;
    public static final int abc_btn_borderless_material = 2131230751;
    public static final int abc_btn_check_material = 2131230752;
    public static final int abc_btn_check_material_anim = 2131230753;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230754;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230755;
    public static final int abc_btn_colored_material = 2131230756;
    public static final int abc_btn_default_mtrl_shape = 2131230757;
    public static final int abc_btn_radio_material = 2131230758;
    public static final int abc_btn_radio_material_anim = 2131230759;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230760;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230761;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230762;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230763;
    public static final int abc_cab_background_internal_bg = 2131230764;
    public static final int abc_cab_background_top_material = 2131230765;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230766;
    public static final int abc_control_background_material = 2131230767;
    public static final int abc_dialog_material_background = 2131230768;
    public static final int abc_edit_text_material = 2131230769;
    public static final int abc_ic_ab_back_material = 2131230770;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230771;
    public static final int abc_ic_clear_material = 2131230772;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230773;
    public static final int abc_ic_go_search_api_material = 2131230774;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230775;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230776;
    public static final int abc_ic_menu_overflow_material = 2131230777;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230778;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230779;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230780;
    public static final int abc_ic_search_api_material = 2131230781;
    public static final int abc_ic_star_black_16dp = 2131230782;
    public static final int abc_ic_star_black_36dp = 2131230783;
    public static final int abc_ic_star_black_48dp = 2131230784;
    public static final int abc_ic_star_half_black_16dp = 2131230785;
    public static final int abc_ic_star_half_black_36dp = 2131230786;
    public static final int abc_ic_star_half_black_48dp = 2131230787;
    public static final int abc_ic_voice_search_api_material = 2131230788;
    public static final int abc_item_background_holo_dark = 2131230789;
    public static final int abc_item_background_holo_light = 2131230790;
    public static final int abc_list_divider_material = 2131230791;
    public static final int abc_list_divider_mtrl_alpha = 2131230792;
    public static final int abc_list_focused_holo = 2131230793;
    public static final int abc_list_longpressed_holo = 2131230794;
    public static final int abc_list_pressed_holo_dark = 2131230795;
    public static final int abc_list_pressed_holo_light = 2131230796;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230797;
    public static final int abc_list_selector_background_transition_holo_light = 2131230798;
    public static final int abc_list_selector_disabled_holo_dark = 2131230799;
    public static final int abc_list_selector_disabled_holo_light = 2131230800;
    public static final int abc_list_selector_holo_dark = 2131230801;
    public static final int abc_list_selector_holo_light = 2131230802;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230803;
    public static final int abc_popup_background_mtrl_mult = 2131230804;
    public static final int abc_ratingbar_indicator_material = 2131230805;
    public static final int abc_ratingbar_material = 2131230806;
    public static final int abc_ratingbar_small_material = 2131230807;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230808;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230809;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230810;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230811;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230812;
    public static final int abc_seekbar_thumb_material = 2131230813;
    public static final int abc_seekbar_tick_mark_material = 2131230814;
    public static final int abc_seekbar_track_material = 2131230815;
    public static final int abc_spinner_mtrl_am_alpha = 2131230816;
    public static final int abc_spinner_textfield_background_material = 2131230817;
    public static final int abc_switch_thumb_material = 2131230818;
    public static final int abc_switch_track_mtrl_alpha = 2131230819;
    public static final int abc_tab_indicator_material = 2131230820;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230821;
    public static final int abc_text_cursor_material = 2131230822;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230823;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230824;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230825;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230826;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230827;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230828;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230829;
    public static final int abc_textfield_default_mtrl_alpha = 2131230830;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230831;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230832;
    public static final int abc_textfield_search_material = 2131230833;
    public static final int abc_vector_test = 2131230834;
    /**
     * Values jump here from 2131230834 to 2131230839, so the four numbers in between belong to no
     * name in this class; code must not assume identifiers are contiguous or compute one from
     * another by adding an offset.
     */
    public static final int avatar_m0 = 2131230839;
    public static final int avatar_m1 = 2131230840;
    public static final int avatar_w0 = 2131230841;
    public static final int avatar_w1 = 2131230842;
    public static final int avatar_w2 = 2131230843;
    public static final int avd_hide_password = 2131230844;
    public static final int avd_show_password = 2131230845;
    /**
     * Another gap: 2131230846 through 2131230853, eight values, are absent between the previous
     * entry and this one.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230854;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230855;
    public static final int btn_checkbox_unchecked_mtrl = 2131230856;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230857;
    public static final int btn_radio_off_mtrl = 2131230858;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230859;
    public static final int btn_radio_on_mtrl = 2131230860;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230861;
    /**
     * The sequence resumes at 2131230870 after 2131230861, leaving 2131230862 to 2131230869
     * unassigned here.
     */
    public static final int common_full_open_on_phone = 2131230870;
    public static final int common_google_signin_btn_icon_dark = 2131230871;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230872;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230873;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230874;
    public static final int common_google_signin_btn_icon_disabled = 2131230875;
    public static final int common_google_signin_btn_icon_light = 2131230876;
    public static final int common_google_signin_btn_icon_light_focused = 2131230877;
    public static final int common_google_signin_btn_icon_light_normal = 2131230878;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230879;
    public static final int common_google_signin_btn_text_dark = 2131230880;
    public static final int common_google_signin_btn_text_dark_focused = 2131230881;
    public static final int common_google_signin_btn_text_dark_normal = 2131230882;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230883;
    public static final int common_google_signin_btn_text_disabled = 2131230884;
    public static final int common_google_signin_btn_text_light = 2131230885;
    public static final int common_google_signin_btn_text_light_focused = 2131230886;
    public static final int common_google_signin_btn_text_light_normal = 2131230887;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230888;
    /**
     * Steps from 2131230888 to 2131230895, and the following entry skips 2131230896 as well.
     */
    public static final int dalmaxnet = 2131230895;
    public static final int design_bottom_navigation_item_background = 2131230897;
    public static final int design_fab_background = 2131230898;
    public static final int design_ic_visibility = 2131230899;
    public static final int design_ic_visibility_off = 2131230900;
    public static final int design_password_eye = 2131230901;
    public static final int design_snackbar_background = 2131230902;
    /**
     * Blank final with no initializer: its value comes from the static block below, so it is not a
     * constant expression and cannot serve as a case label in a switch statement, unlike the
     * inline fields. Its value, 2131230903, still fits in order between design_snackbar_background
     * and the next inline field.
     */
    public static final int door_closed;
    /**
     * Also assigned in the static block; 2131230904 is one above door_closed, and
     * fui_ic_anonymous_white_24dp continues at 2131230905, so these two fill a slot in the
     * otherwise inline sequence.
     */
    public static final int door_open;
    /**
     * Inline again from here; the fui_ entries run without gaps from 2131230905 through
     * 2131230925, one value per name.
     */
    public static final int fui_ic_anonymous_white_24dp = 2131230905;
    public static final int fui_ic_apple_white_24dp = 2131230906;
    public static final int fui_ic_check_circle_black_128dp = 2131230907;
    public static final int fui_ic_facebook_white_22dp = 2131230908;
    public static final int fui_ic_github_white_24dp = 2131230909;
    public static final int fui_ic_googleg_color_24dp = 2131230910;
    public static final int fui_ic_mail_white_24dp = 2131230911;
    public static final int fui_ic_microsoft_24dp = 2131230912;
    public static final int fui_ic_phone_white_24dp = 2131230913;
    public static final int fui_ic_twitter_bird_white_24dp = 2131230914;
    public static final int fui_ic_yahoo_24dp = 2131230915;
    public static final int fui_idp_button_background_anonymous = 2131230916;
    public static final int fui_idp_button_background_apple = 2131230917;
    public static final int fui_idp_button_background_email = 2131230918;
    public static final int fui_idp_button_background_facebook = 2131230919;
    public static final int fui_idp_button_background_github = 2131230920;
    public static final int fui_idp_button_background_google = 2131230921;
    public static final int fui_idp_button_background_microsoft = 2131230922;
    public static final int fui_idp_button_background_phone = 2131230923;
    public static final int fui_idp_button_background_twitter = 2131230924;
    public static final int fui_idp_button_background_yahoo = 2131230925;
    public static final int googleg_disabled_color_18 = 2131230926;
    public static final int googleg_standard_color_18 = 2131230927;
    /**
     * Large gap: 2131230928 through 2131230968 are skipped between the googleg entries and this
     * one.
     */
    public static final int ic_mtrl_checked_circle = 2131230969;
    public static final int ic_mtrl_chip_checked_black = 2131230970;
    public static final int ic_mtrl_chip_checked_circle = 2131230971;
    public static final int ic_mtrl_chip_close_circle = 2131230972;
    public static final int logout = 2131230977;
    /**
     * Resumes at 2131230984 after logout at 2131230977, skipping six values.
     */
    public static final int material_ic_calendar_black_24dp = 2131230984;
    public static final int material_ic_clear_black_24dp = 2131230985;
    public static final int material_ic_edit_black_24dp = 2131230986;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131230987;
    /**
     * Skips 2131230988 and 2131230989, so the two arrow icons are three apart rather than
     * adjacent.
     */
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131230990;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131230991;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131230992;
    public static final int mtrl_dialog_background = 2131230993;
    public static final int mtrl_dropdown_arrow = 2131230994;
    public static final int mtrl_ic_arrow_drop_down = 2131230995;
    public static final int mtrl_ic_arrow_drop_up = 2131230996;
    public static final int mtrl_ic_cancel = 2131230997;
    public static final int mtrl_ic_error = 2131230998;
    public static final int mtrl_popupmenu_background = 2131230999;
    public static final int mtrl_popupmenu_background_dark = 2131231000;
    public static final int mtrl_tabs_default_indicator = 2131231001;
    public static final int navigation_empty_icon = 2131231002;
    /**
     * From here to notify_panel_notification_icon_bg the values run without gaps, 2131231003 to
     * 2131231014.
     */
    public static final int notification_action_background = 2131231003;
    public static final int notification_bg = 2131231004;
    public static final int notification_bg_low = 2131231005;
    public static final int notification_bg_low_normal = 2131231006;
    public static final int notification_bg_low_pressed = 2131231007;
    public static final int notification_bg_normal = 2131231008;
    public static final int notification_bg_normal_pressed = 2131231009;
    public static final int notification_icon_background = 2131231010;
    public static final int notification_template_icon_bg = 2131231011;
    public static final int notification_template_icon_low_bg = 2131231012;
    public static final int notification_tile_bg = 2131231013;
    public static final int notify_panel_notification_icon_bg = 2131231014;
    /**
     * Assigned 2131231018 in the static block; the inline entries on either side are 2131231014
     * and 2131231038, so both neighbours are several steps away.
     */
    public static final int questionmark;
    public static final int test_custom_background = 2131231038;
    /**
     * Starts a run of five blank finals, tick_ok_sign and the four time_ fields, assigned
     * consecutive values 2131231039 to 2131231043 in the static block; because they are not
     * constant expressions, code reading them triggers initialization of this class and sees
     * whatever the static block stores.
     */
    public static final int tick_ok_sign;
    public static final int time_blitz;
    public static final int time_bullet;
    public static final int time_classic;
    public static final int time_rapid;
    /**
     * Skips 2131231044, which no name in this class uses; tooltip_frame_dark and
     * tooltip_frame_light hold the last and largest values.
     */
    public static final int tooltip_frame_dark = 2131231045;
    public static final int tooltip_frame_light = 2131231046;

    static {
        // Each blank final declared above must be assigned exactly once in this block; leaving one
        // out or assigning it twice is a compile error, and moving a value inline instead turns it
        // back into a constant that callers copy at compile time.
        door_closed = 2131230903;
        door_open = 2131230904;
        questionmark = 2131231018;
        tick_ok_sign = 2131231039;
        // The four time_ values are assigned in order, each one greater than the last, from
        // 2131231040 to 2131231043.
        time_blitz = 2131231040;
        time_bullet = 2131231041;
        time_classic = 2131231042;
        // Last assignment; once this block finishes, all eight blank finals hold their values and
        // none can change afterward.
        time_rapid = 2131231043;
    }
}
