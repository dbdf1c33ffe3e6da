/*
 * Holds integer identifiers for drawable assets as public static final int fields set from
 * hexadecimal literals, inside a final class whose private constructor leaves only static access.
 * Each field is a compile-time constant, so Java copies its value into every class that reads it.
 * A changed number here therefore reaches those classes only after they are recompiled. Every
 * value in this class has the upper 16 bits 0x7f08, which keeps it apart from the 0x7f0c and
 * 0x7f11 values in the sibling classes. The low 16 bits rise in declaration order.
 */
package app.resources;

/**
 * Being final and holding only static members, the class acts as a namespace: callers write
 * DrawableResources.name and never need an instance.
 */
public final class DrawableResources {

    /**
     * The low half starts at 0x001d, not zero, and each following field is exactly one more than
     * the one above until the jump at btn_checkbox_checked_mtrl. The top byte 0x7f leaves the sign
     * bit clear, so every value is a positive int; 0x7f08001d equals 2131230749. As constant
     * expressions these fields can serve as switch case labels, where two fields with the same
     * value in one switch would fail to compile.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08001d;
    public static final int abc_action_bar_item_background_material = 0x7f08001e;
    public static final int abc_btn_borderless_material = 0x7f08001f;
    public static final int abc_btn_check_material = 0x7f080020;
    public static final int abc_btn_check_material_anim = 0x7f080021;
    /**
     * The numeric suffixes _000 and _015 are only part of the names: the two fields take the
     * adjacent values 0x0022 and 0x0023, like any neighbours in the run.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080022;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080023;
    public static final int abc_btn_colored_material = 0x7f080024;
    public static final int abc_btn_default_mtrl_shape = 0x7f080025;
    public static final int abc_btn_radio_material = 0x7f080026;
    public static final int abc_btn_radio_material_anim = 0x7f080027;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080028;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080029;
    /**
     * Here too the suffixes 00001 and 00012 do not enter the value: the two fields are simply
     * 0x002a and 0x002b.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08002a;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08002b;
    public static final int abc_cab_background_internal_bg = 0x7f08002c;
    public static final int abc_cab_background_top_material = 0x7f08002d;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08002e;
    public static final int abc_control_background_material = 0x7f08002f;
    public static final int abc_dialog_material_background = 0x7f080030;
    public static final int abc_edit_text_material = 0x7f080031;
    public static final int abc_ic_ab_back_material = 0x7f080032;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080033;
    public static final int abc_ic_clear_material = 0x7f080034;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080035;
    public static final int abc_ic_go_search_api_material = 0x7f080036;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080037;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080038;
    public static final int abc_ic_menu_overflow_material = 0x7f080039;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08003a;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08003b;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08003c;
    public static final int abc_ic_search_api_material = 0x7f08003d;
    /**
     * The three star sizes and the three half-star sizes occupy six consecutive values, 0x003e
     * through 0x0043, in the order declared.
     */
    public static final int abc_ic_star_black_16dp = 0x7f08003e;
    public static final int abc_ic_star_black_36dp = 0x7f08003f;
    public static final int abc_ic_star_black_48dp = 0x7f080040;
    public static final int abc_ic_star_half_black_16dp = 0x7f080041;
    public static final int abc_ic_star_half_black_36dp = 0x7f080042;
    public static final int abc_ic_star_half_black_48dp = 0x7f080043;
    public static final int abc_ic_voice_search_api_material = 0x7f080044;
    public static final int abc_item_background_holo_dark = 0x7f080045;
    public static final int abc_item_background_holo_light = 0x7f080046;
    public static final int abc_list_divider_material = 0x7f080047;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080048;
    public static final int abc_list_focused_holo = 0x7f080049;
    public static final int abc_list_longpressed_holo = 0x7f08004a;
    public static final int abc_list_pressed_holo_dark = 0x7f08004b;
    public static final int abc_list_pressed_holo_light = 0x7f08004c;
    /**
     * A long name still maps to a single int, here 0x004d, one above the previous field.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08004d;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08004e;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f08004f;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080050;
    public static final int abc_list_selector_holo_dark = 0x7f080051;
    public static final int abc_list_selector_holo_light = 0x7f080052;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080053;
    public static final int abc_popup_background_mtrl_mult = 0x7f080054;
    public static final int abc_ratingbar_indicator_material = 0x7f080055;
    public static final int abc_ratingbar_material = 0x7f080056;
    public static final int abc_ratingbar_small_material = 0x7f080057;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080058;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080059;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08005a;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08005b;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08005c;
    public static final int abc_seekbar_thumb_material = 0x7f08005d;
    public static final int abc_seekbar_tick_mark_material = 0x7f08005e;
    public static final int abc_seekbar_track_material = 0x7f08005f;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080060;
    public static final int abc_spinner_textfield_background_material = 0x7f080061;
    public static final int abc_switch_thumb_material = 0x7f080062;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080063;
    public static final int abc_tab_indicator_material = 0x7f080064;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080065;
    public static final int abc_text_cursor_material = 0x7f080066;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080067;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080068;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080069;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08006a;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08006b;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f08006c;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08006d;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f08006e;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08006f;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080070;
    public static final int abc_textfield_search_material = 0x7f080071;
    /**
     * This field closes the first run: 0x001d through 0x0072 gives 86 consecutive values, one per
     * field from the top of the class.
     */
    public static final int abc_vector_test = 0x7f080072;
    /**
     * The low half jumps from 0x0072 to 0x0086, so the 19 values 0x0073 through 0x0085 are not
     * assigned to any field in this class. A second run of 8 consecutive values, 0x0086 to 0x008d,
     * follows.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f080086;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080087;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080088;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080089;
    public static final int btn_radio_off_mtrl = 0x7f08008a;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08008b;
    public static final int btn_radio_on_mtrl = 0x7f08008c;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08008d;
    /**
     * Another jump, from 0x008d to 0x011b, skips 141 values. It begins a run of 12 consecutive
     * values ending at 0x0126.
     */
    public static final int notification_action_background = 0x7f08011b;
    public static final int notification_bg = 0x7f08011c;
    public static final int notification_bg_low = 0x7f08011d;
    public static final int notification_bg_low_normal = 0x7f08011e;
    public static final int notification_bg_low_pressed = 0x7f08011f;
    public static final int notification_bg_normal = 0x7f080120;
    public static final int notification_bg_normal_pressed = 0x7f080121;
    public static final int notification_icon_background = 0x7f080122;
    public static final int notification_template_icon_bg = 0x7f080123;
    public static final int notification_template_icon_low_bg = 0x7f080124;
    public static final int notification_tile_bg = 0x7f080125;
    public static final int notify_panel_notification_icon_bg = 0x7f080126;
    /**
     * The last jump goes from 0x0126 to 0x0145, skipping 30 values. The final two fields take
     * 0x0145 and 0x0146, still in ascending order.
     */
    public static final int tooltip_frame_dark = 0x7f080145;
    public static final int tooltip_frame_light = 0x7f080146;

    /**
     * The only constructor is private, so no code outside the class can create an instance. The
     * class has no instance members for one to use.
     */
    private DrawableResources() {
    }

}
