/*
 * Maps 389 symbolic names to fixed int values. Each value is a public static final field of one
 * class that cannot be instantiated. Code elsewhere names an entry, for example ResourceIds.ok,
 * and receives its number, here 2131820880. Nothing in the class looks values up, holds mutable
 * state or runs logic when a field is read. Every value lies between 2131820544 and 2131821049,
 * and all are distinct; apart from one adjacent pair they rise in declaration order. Because each
 * field is a constant expression, it can be used as a switch case label, and referring classes
 * take its value when they are compiled.
 */
package app.res;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated from outside. It serves purely as a namespace for its static fields, and callers
 * reach every member through the class name.
 */
public final class ResourceIds {
    /**
     * Kept private so that outside code cannot create an instance; every member is static, so no
     * instance is needed to read any of them.
     */
    private ResourceIds() {}
    /**
     * The first entry holds the lowest value in the table, 2131820544. The four Player entries
     * take that number and the next three in turn, so PlayerUniqueHuman is 2131820544 + 3 =
     * 2131820547.
     */
    public static final int PlayerAndroid = 2131820544;
    public static final int PlayerHuman1 = 2131820545;
    public static final int PlayerHuman2 = 2131820546;
    public static final int PlayerUniqueHuman = 2131820547;
    /**
     * Entries that share a prefix such as abc_ sit together in one run of consecutive numbers,
     * here 2131820548 to 2131820574. The prefix only groups the names; nothing in this class
     * treats a prefix specially.
     */
    public static final int abc_action_bar_home_description = 2131820548;
    public static final int abc_action_bar_up_description = 2131820549;
    public static final int abc_action_menu_overflow_description = 2131820550;
    public static final int abc_action_mode_done = 2131820551;
    public static final int abc_activity_chooser_view_see_all = 2131820552;
    public static final int abc_activitychooserview_choose_application = 2131820553;
    public static final int abc_capital_off = 2131820554;
    public static final int abc_capital_on = 2131820555;
    public static final int abc_menu_alt_shortcut_label = 2131820556;
    public static final int abc_menu_ctrl_shortcut_label = 2131820557;
    public static final int abc_menu_delete_shortcut_label = 2131820558;
    public static final int abc_menu_enter_shortcut_label = 2131820559;
    public static final int abc_menu_function_shortcut_label = 2131820560;
    public static final int abc_menu_meta_shortcut_label = 2131820561;
    public static final int abc_menu_shift_shortcut_label = 2131820562;
    public static final int abc_menu_space_shortcut_label = 2131820563;
    public static final int abc_menu_sym_shortcut_label = 2131820564;
    public static final int abc_prepend_shortcut_label = 2131820565;
    public static final int abc_search_hint = 2131820566;
    public static final int abc_searchview_description_clear = 2131820567;
    public static final int abc_searchview_description_query = 2131820568;
    public static final int abc_searchview_description_search = 2131820569;
    public static final int abc_searchview_description_submit = 2131820570;
    public static final int abc_searchview_description_voice = 2131820571;
    public static final int abc_shareactionprovider_share_with = 2131820572;
    public static final int abc_shareactionprovider_share_with_application = 2131820573;
    public static final int abc_toolbar_collapse_description = 2131820574;
    /**
     * The table mixes camelCase and snake_case names. Callers compare numbers, not spellings, so
     * renaming a field changes no value, but it breaks every source reference to the old name.
     */
    public static final int acceptDraw = 2131820575;
    public static final int acceptOfferedGame = 2131820576;
    public static final int acceptedDraw = 2131820577;
    public static final int accountID = 2131820578;
    /**
     * Names such as admob_debug_unitid or accountID suggest identifier text, but each field holds
     * only an int key. Whatever text or setting that key stands for is not held in this class.
     */
    public static final int admob_debug_unitid = 2131820579;
    public static final int admob_test_device_id = 2131820580;
    public static final int allowDataCollection = 2131820581;
    public static final int allowDataCollectionLong = 2131820582;
    public static final int analysisMode = 2131820583;
    public static final int app_name = 2131820584;
    public static final int appbar_scrolling_view_behavior = 2131820585;
    public static final int autoTheme = 2131820586;
    public static final int automaticallySavedGames = 2131820587;
    public static final int backMove = 2131820588;
    /**
     * Six bluetooth_*_uuid entries run from 2131820589 to 2131820594, one apart. Like every field
     * here they are plain ints, so no UUID can be parsed out of these values.
     */
    public static final int bluetooth_checkers_uuid = 2131820589;
    public static final int bluetooth_chess_uuid = 2131820590;
    public static final int bluetooth_connect4_uuid = 2131820591;
    public static final int bluetooth_gomoku_uuid = 2131820592;
    public static final int bluetooth_morris_uuid = 2131820593;
    public static final int bluetooth_r3v3rsi_uuid = 2131820594;
    /**
     * Numbering skips here: bluetooth_r3v3rsi_uuid is 2131820594 but boardType is 2131820597, so
     * 2131820595 and 2131820596 belong to no field of this class. Code should not reach a
     * neighbouring entry by adding one to an id, since the result may name nothing.
     */
    public static final int boardType = 2131820597;
    public static final int bookMove = 2131820598;
    public static final int bottom_sheet_behavior = 2131820599;
    /**
     * Another skip: bottom_sheet_behavior is 2131820599 and cancel is 2131820601, a step of two,
     * so 2131820600 matches no field.
     */
    public static final int cancel = 2131820601;
    public static final int cannotCommunicateToDevice = 2131820602;
    public static final int cannotCommunicateToDeviceMsg = 2131820603;
    /**
     * From cancel onward the values again climb by one per field: cancel 2131820601,
     * cannotCommunicateToDevice 2131820602, cannotCommunicateToDeviceMsg 2131820603, cento_perc
     * 2131820604.
     */
    public static final int cento_perc = 2131820604;
    public static final int character_counter_content_description = 2131820605;
    public static final int character_counter_overflowed_content_description = 2131820606;
    public static final int character_counter_pattern = 2131820607;
    public static final int chip_text = 2131820608;
    public static final int clear_text_end_icon_content_description = 2131820609;
    public static final int common_google_play_services_enable_button = 2131820610;
    public static final int common_google_play_services_enable_text = 2131820611;
    public static final int common_google_play_services_enable_title = 2131820612;
    public static final int common_google_play_services_install_button = 2131820613;
    public static final int common_google_play_services_install_text = 2131820614;
    public static final int common_google_play_services_install_title = 2131820615;
    public static final int common_google_play_services_notification_channel_name = 2131820616;
    public static final int common_google_play_services_notification_ticker = 2131820617;
    public static final int common_google_play_services_unknown_issue = 2131820618;
    public static final int common_google_play_services_unsupported_text = 2131820619;
    public static final int common_google_play_services_update_button = 2131820620;
    public static final int common_google_play_services_update_text = 2131820621;
    public static final int common_google_play_services_update_title = 2131820622;
    public static final int common_google_play_services_updating_text = 2131820623;
    public static final int common_google_play_services_wear_update_text = 2131820624;
    public static final int common_open_on_phone = 2131820625;
    public static final int common_signin_button_text = 2131820626;
    public static final int common_signin_button_text_long = 2131820627;
    public static final int confirmCopiedNotation = 2131820628;
    public static final int confirm_logout = 2131820629;
    public static final int confirm_quit = 2131820630;
    public static final int connectedAccount = 2131820631;
    public static final int connecting = 2131820632;
    public static final int connectionError = 2131820633;
    public static final int connectionErrorMsg = 2131820634;
    /**
     * copyNotation is 2131820636, two above connectionErrorMsg at 2131820634. The skipped value
     * 2131820635 is held by no field, so lookups in a switch over these constants never match it.
     */
    public static final int copyNotation = 2131820636;
    public static final int createNewAccount = 2131820637;
    public static final int createOnlineMatch = 2131820638;
    public static final int create_game = 2131820639;
    /**
     * dorvebexApps is declared before darkTheme, and its value 2131820641 is one lower than
     * darkTheme's 2131820642. Declaration order follows the numbers rather than the alphabet, but
     * because every value is written out explicitly, reordering or sorting the lines would change
     * no value.
     */
    public static final int dorvebexApps = 2131820641;
    public static final int darkTheme = 2131820642;
    public static final int default_web_client_id = 2131820643;
    public static final int deleteGame = 2131820644;
    public static final int developedby = 2131820645;
    public static final int deviceOfferGame = 2131820646;
    public static final int diff_level = 2131820647;
    public static final int donations_title = 2131820648;
    public static final int dots = 2131820649;
    public static final int draw = 2131820650;
    public static final int eloScore = 2131820651;
    public static final int endgameDraw = 2131820652;
    public static final int endgameGenericTitle = 2131820653;
    public static final int endgamePlayerLose = 2131820654;
    public static final int endgamePlayerWin = 2131820655;
    public static final int endgamePlayerWinInformation = 2131820656;
    public static final int error_icon_content_description = 2131820657;
    public static final int exit = 2131820658;
    public static final int exposed_dropdown_menu_content_description = 2131820660;
    public static final int fab_transformation_scrim_behavior = 2131820661;
    public static final int fab_transformation_sheet_behavior = 2131820662;
    public static final int facebook_application_id = 2131820663;
    public static final int facebook_login_protocol_scheme = 2131820664;
    public static final int finishedGame = 2131820665;
    public static final int firebase_web_host = 2131820666;
    public static final int followUs = 2131820669;
    public static final int found_devices = 2131820670;
    public static final int freeSit = 2131820671;
    /**
     * The fui_ entries form the longest unbroken run in the table: 95 fields from 2131820672 to
     * 2131820766, each one above the last, so 2131820766 − 2131820672 + 1 = 95.
     */
    public static final int fui_accessibility_logo = 2131820672;
    public static final int fui_auto_verified = 2131820673;
    public static final int fui_button_text_save = 2131820674;
    public static final int fui_button_text_send = 2131820675;
    public static final int fui_cancel = 2131820676;
    public static final int fui_confirm_recovery_body = 2131820677;
    public static final int fui_continue = 2131820678;
    public static final int fui_default_toolbar_title = 2131820679;
    public static final int fui_email_account_creation_error = 2131820680;
    public static final int fui_email_field_name = 2131820681;
    public static final int fui_email_hint = 2131820682;
    public static final int fui_email_link_confirm_email_header = 2131820683;
    public static final int fui_email_link_confirm_email_message = 2131820684;
    public static final int fui_email_link_cross_device_linking_text = 2131820685;
    public static final int fui_email_link_cross_device_sign_in_button_text = 2131820686;
    public static final int fui_email_link_different_anonymous_user_header = 2131820687;
    public static final int fui_email_link_different_anonymous_user_message = 2131820688;
    public static final int fui_email_link_dismiss_button = 2131820689;
    public static final int fui_email_link_email_sent = 2131820690;
    public static final int fui_email_link_header = 2131820691;
    public static final int fui_email_link_invalid_link_header = 2131820692;
    public static final int fui_email_link_invalid_link_message = 2131820693;
    public static final int fui_email_link_resend = 2131820694;
    public static final int fui_email_link_trouble_getting_email_header = 2131820695;
    public static final int fui_email_link_trouble_getting_email_resend_solution = 2131820696;
    public static final int fui_email_link_trouble_getting_possible_fixes = 2131820697;
    public static final int fui_email_link_wrong_device_header = 2131820698;
    public static final int fui_email_link_wrong_device_message = 2131820699;
    public static final int fui_enter_confirmation_code = 2131820700;
    public static final int fui_error_email_does_not_exist = 2131820701;
    public static final int fui_error_invalid_password = 2131820702;
    public static final int fui_error_quota_exceeded = 2131820703;
    public static final int fui_error_session_expired = 2131820704;
    public static final int fui_error_too_many_attempts = 2131820705;
    public static final int fui_error_unknown = 2131820706;
    public static final int fui_idp_name_email = 2131820707;
    public static final int fui_idp_name_facebook = 2131820708;
    public static final int fui_idp_name_github = 2131820709;
    public static final int fui_idp_name_google = 2131820710;
    public static final int fui_idp_name_phone = 2131820711;
    public static final int fui_idp_name_twitter = 2131820712;
    public static final int fui_incorrect_code_dialog_body = 2131820713;
    public static final int fui_invalid_email_address = 2131820714;
    public static final int fui_invalid_phone_number = 2131820715;
    public static final int fui_missing_email_address = 2131820716;
    public static final int fui_missing_first_and_last_name = 2131820717;
    public static final int fui_name_hint = 2131820718;
    public static final int fui_new_password_hint = 2131820719;
    public static final int fui_next_default = 2131820720;
    public static final int fui_no_internet = 2131820721;
    public static final int fui_password_hint = 2131820722;
    public static final int fui_password_recovery_body = 2131820723;
    public static final int fui_phone_hint = 2131820724;
    public static final int fui_privacy_policy = 2131820725;
    public static final int fui_progress_dialog_checking_accounts = 2131820726;
    public static final int fui_progress_dialog_loading = 2131820727;
    public static final int fui_progress_dialog_sending = 2131820728;
    public static final int fui_progress_dialog_signing_in = 2131820729;
    public static final int fui_progress_dialog_signing_up = 2131820730;
    public static final int fui_required_field = 2131820731;
    public static final int fui_resend_code = 2131820732;
    public static final int fui_resend_code_in = 2131820733;
    public static final int fui_sign_in_anonymously = 2131820734;
    public static final int fui_sign_in_default = 2131820735;
    public static final int fui_sign_in_with_apple = 2131820736;
    public static final int fui_sign_in_with_email = 2131820737;
    public static final int fui_sign_in_with_facebook = 2131820738;
    public static final int fui_sign_in_with_github = 2131820739;
    public static final int fui_sign_in_with_google = 2131820740;
    public static final int fui_sign_in_with_microsoft = 2131820741;
    public static final int fui_sign_in_with_phone = 2131820742;
    public static final int fui_sign_in_with_phone_number = 2131820743;
    public static final int fui_sign_in_with_twitter = 2131820744;
    public static final int fui_sign_in_with_yahoo = 2131820745;
    public static final int fui_sms_terms_of_service = 2131820746;
    public static final int fui_sms_terms_of_service_and_privacy_policy_extended = 2131820747;
    public static final int fui_terms_of_service = 2131820748;
    public static final int fui_title_confirm_recover_password = 2131820749;
    public static final int fui_title_recover_password_activity = 2131820750;
    public static final int fui_title_register_email = 2131820751;
    public static final int fui_title_welcome_back_idp_prompt = 2131820752;
    public static final int fui_title_welcome_back_password_prompt = 2131820753;
    public static final int fui_tos_and_pp = 2131820754;
    public static final int fui_tos_and_pp_footer = 2131820755;
    public static final int fui_trouble_signing_in = 2131820756;
    public static final int fui_verify_phone_number = 2131820757;
    public static final int fui_verify_phone_number_title = 2131820758;
    public static final int fui_verify_your_phone_title = 2131820759;
    public static final int fui_verifying = 2131820760;
    public static final int fui_welcome_back_email_header = 2131820761;
    public static final int fui_welcome_back_email_link_header = 2131820762;
    public static final int fui_welcome_back_email_link_prompt_body = 2131820763;
    public static final int fui_welcome_back_idp_header = 2131820764;
    public static final int fui_welcome_back_idp_prompt = 2131820765;
    public static final int fui_welcome_back_password_prompt_body = 2131820766;
    /**
     * gameDetails at 2131820767 continues directly from the fui_ run. gameVariant follows at
     * 2131820768, and then the numbering skips again to game_settings_header at 2131820770.
     */
    public static final int gameDetails = 2131820767;
    public static final int gameVariant = 2131820768;
    public static final int game_settings_header = 2131820770;
    public static final int game_visual_header = 2131820771;
    public static final int goBackToGame = 2131820773;
    public static final int greetings_for_translation = 2131820778;
    public static final int gui_header = 2131820779;
    public static final int help_to_translate = 2131820780;
    public static final int helpus = 2131820781;
    public static final int helpus_title = 2131820782;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820783;
    public static final int icon_content_description = 2131820784;
    public static final int info = 2131820785;
    public static final int item_view_role_description = 2131820786;
    public static final int joinMatch = 2131820787;
    public static final int joinOnlineMatch = 2131820788;
    public static final int lightTheme = 2131820789;
    public static final int loading = 2131820790;
    public static final int login = 2131820791;
    public static final int logout = 2131820792;
    public static final int lose = 2131820793;
    public static final int losing = 2131820794;
    /**
     * A larger skip: losing is 2131820794 and matchDetails is 2131820802, a step of eight. Any
     * value in between matches no field of this class.
     */
    public static final int matchDetails = 2131820802;
    public static final int matchID = 2131820803;
    public static final int material_slider_range_end = 2131820810;
    public static final int material_slider_range_start = 2131820811;
    public static final int minus_sign = 2131820819;
    /**
     * The mtrl_ entries run without a gap from 2131820820 to 2131820854, 35 fields in all. They
     * sit directly after minus_sign at 2131820819.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820820;
    public static final int mtrl_chip_close_icon_content_description = 2131820821;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820822;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820823;
    public static final int mtrl_picker_a11y_next_month = 2131820824;
    public static final int mtrl_picker_a11y_prev_month = 2131820825;
    public static final int mtrl_picker_announce_current_selection = 2131820826;
    public static final int mtrl_picker_cancel = 2131820827;
    public static final int mtrl_picker_confirm = 2131820828;
    public static final int mtrl_picker_date_header_selected = 2131820829;
    public static final int mtrl_picker_date_header_title = 2131820830;
    public static final int mtrl_picker_date_header_unselected = 2131820831;
    public static final int mtrl_picker_day_of_week_column_header = 2131820832;
    public static final int mtrl_picker_invalid_format = 2131820833;
    public static final int mtrl_picker_invalid_format_example = 2131820834;
    public static final int mtrl_picker_invalid_format_use = 2131820835;
    public static final int mtrl_picker_invalid_range = 2131820836;
    public static final int mtrl_picker_navigate_to_year_description = 2131820837;
    public static final int mtrl_picker_out_of_range = 2131820838;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820839;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820840;
    public static final int mtrl_picker_range_header_selected = 2131820841;
    public static final int mtrl_picker_range_header_title = 2131820842;
    public static final int mtrl_picker_range_header_unselected = 2131820843;
    public static final int mtrl_picker_save = 2131820844;
    public static final int mtrl_picker_text_input_date_hint = 2131820845;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820846;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820847;
    public static final int mtrl_picker_text_input_day_abbr = 2131820848;
    public static final int mtrl_picker_text_input_month_abbr = 2131820849;
    public static final int mtrl_picker_text_input_year_abbr = 2131820850;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820851;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820852;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820853;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820854;
    public static final int new_game = 2131820855;
    public static final int nextMove = 2131820856;
    public static final int nickname = 2131820857;
    public static final int nicknameID = 2131820858;
    public static final int no = 2131820859;
    public static final int noGamePresent = 2131820860;
    public static final int noMoves = 2131820861;
    public static final int notAvailable = 2131820862;
    public static final int notShowThisWindowAtStartup = 2131820863;
    public static final int numGames = 2131820865;
    public static final int numPlayers = 2131820866;
    public static final int offerDraw = 2131820867;
    public static final int offerDrawBtn = 2131820868;
    public static final int offerDrawConfirmation = 2131820869;
    public static final int offerDrawReceived = 2131820870;
    public static final int offerGame = 2131820871;
    public static final int offeredGame = 2131820872;
    /**
     * ok is 2131820880, eight above offeredGame at 2131820872. A caller that matches a returned
     * id, for example with case ResourceIds.ok in a switch, relies only on this exact number. Two
     * fields with the same value would make such a switch fail to compile, which is one reason
     * every value here must stay distinct.
     */
    public static final int ok = 2131820880;
    public static final int onlineUsers = 2131820881;
    public static final int open = 2131820883;
    public static final int openGame = 2131820884;
    public static final int open_matches = 2131820885;
    public static final int opponent = 2131820886;
    public static final int opponentLeave = 2131820887;
    public static final int opponentLeaveMsg = 2131820888;
    public static final int opponentProposeRematch = 2131820889;
    public static final int opponentProposeRematchMsg = 2131820890;
    public static final int opponentRefuseGame = 2131820891;
    public static final int opponentRefuseGameMsg = 2131820892;
    public static final int opponentStart = 2131820893;
    public static final int passTurn = 2131820894;
    public static final int password = 2131820895;
    public static final int password_toggle_content_description = 2131820896;
    public static final int path_password_eye = 2131820897;
    public static final int path_password_eye_mask_strike_through = 2131820898;
    public static final int path_password_eye_mask_visible = 2131820899;
    public static final int path_password_strike_through = 2131820900;
    public static final int picture = 2131820901;
    public static final int piecesType = 2131820902;
    public static final int playPosition = 2131820903;
    public static final int plus_sign = 2131820904;
    public static final int privacyPolicy = 2131820910;
    public static final int proApp = 2131820911;
    public static final int problemCannotEnableBlueTooth = 2131820912;
    public static final int proposedDraw = 2131820916;
    public static final int provisional = 2131820917;
    public static final int quit_game = 2131820918;
    public static final int random = 2131820919;
    public static final int randomStart = 2131820920;
    public static final int rateThisApp = 2131820921;
    public static final int refresh = 2131820922;
    public static final int refuseDraw = 2131820923;
    public static final int refusedDraw = 2131820924;
    public static final int repetitionDraw = 2131820925;
    public static final int resign = 2131820926;
    public static final int resignConfirmation = 2131820927;
    public static final int restart = 2131820928;
    public static final int room = 2131820929;
    public static final int roomID = 2131820930;
    public static final int roomIDName = 2131820931;
    public static final int rooms = 2131820932;
    /**
     * rulesTitle jumps to 2131820984, fifty-two above rooms at 2131820932. That is the widest step
     * between neighbouring values anywhere in the table.
     */
    public static final int rulesTitle = 2131820984;
    /**
     * The eight s-prefixed entries, sCheckLicenseDenied through sRetry, hold the consecutive
     * values 2131820992 to 2131820999. search_menu_title continues at 2131821000.
     */
    public static final int sCheckLicenseDenied = 2131820992;
    public static final int sCheckLicenseRetry = 2131820993;
    public static final int sCheckingLicense = 2131820994;
    public static final int sDownloadFreeVersion = 2131820995;
    public static final int sLicenseCheck = 2131820996;
    public static final int sLicenseCheckLong = 2131820997;
    public static final int sPurchaseIt = 2131820998;
    public static final int sRetry = 2131820999;
    public static final int search_menu_title = 2131821000;
    public static final int selectAvatar = 2131821001;
    public static final int selectComboMove = 2131821002;
    public static final int selectGame = 2131821003;
    public static final int settings = 2131821004;
    public static final int showAvailableMoves = 2131821005;
    public static final int showCoordinates = 2131821006;
    public static final int showLastMove = 2131821007;
    public static final int showRules = 2131821008;
    /**
     * showTouched is 2131821010, two above showRules at 2131821008, so 2131821009 is held by no
     * field.
     */
    public static final int showTouched = 2131821010;
    public static final int single_item_translation_greetings = 2131821011;
    public static final int start1Player = 2131821012;
    public static final int start2Players = 2131821013;
    public static final int start2PlayersBluetooth = 2131821014;
    public static final int startOnline = 2131821015;
    public static final int status_bar_notification_info_overflow = 2131821016;
    public static final int swap = 2131821018;
    public static final int swapSides = 2131821019;
    public static final int theme_title = 2131821020;
    public static final int timeIncrement = 2131821021;
    public static final int timeXMatch = 2131821022;
    public static final int timeXMove = 2131821023;
    public static final int title_activity_settings = 2131821024;
    public static final int translations_title = 2131821025;
    /**
     * undo is 2131821028, three above translations_title at 2131821025. The values then climb by
     * one through username at 2131821032.
     */
    public static final int undo = 2131821028;
    public static final int useSoundFX = 2131821029;
    public static final int useVibration = 2131821030;
    public static final int userInfo = 2131821031;
    public static final int username = 2131821032;
    public static final int version_aaa = 2131821035;
    /**
     * warnUnexistentVariant (2131821037) is declared before warnDifferentVariant (2131821036).
     * This pair is the only place where declaration order and numeric order disagree. Since each
     * value is given explicitly, the order of these two lines has no effect on either number.
     */
    public static final int warnUnexistentVariant = 2131821037;
    public static final int warnDifferentVariant = 2131821036;
    public static final int website_dalmaxnet = 2131821038;
    public static final int whoStart = 2131821041;
    public static final int win = 2131821042;
    public static final int winning = 2131821043;
    public static final int yes = 2131821044;
    public static final int youStart = 2131821045;
    public static final int youcandonate = 2131821046;
    public static final int yourDevice = 2131821047;
    public static final int yourUsername = 2131821048;
    /**
     * zero_perc holds the highest value, 2131821049. Every field therefore lies in 2131820544 to
     * 2131821049, a span of 2131821049 − 2131820544 + 1 = 506 numbers, of which the 389 fields use
     * only part. All values are positive and far below Integer.MAX_VALUE, so they fit an int
     * without overflow, and comparing two ids by subtraction cannot wrap.
     */
    public static final int zero_perc = 2131821049;

}
