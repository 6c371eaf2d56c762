/*
 * Holds int constants in three nested classes, Id, Layout and Drawable, which declare fields and
 * static blocks but no methods and keep no mutable state. Inside each group the values share their
 * upper 16 bits (0x7f08, 0x7f0a and 0x7f07), and the lower half climbs as the names sort by
 * character code, leaving some values unused. Most fields are initialized in place, so they are
 * compile-time constants that javac copies into any class that reads them. A few per group are
 * declared blank and assigned in that group's static block, so they are read at run time, and
 * first use of one initializes its nested class.
 */
package app.resources;

/**
 * Acts only as a namespace: it declares no fields of its own and no constructor, so Java supplies
 * a public no-argument one and an instance carries nothing; every value is reached through a
 * nested class, as in Resources2.Layout.abc_tooltip.
 */
public final class Resources2 {
/**
 * Id group, every value starting 0x7f08. A name may also appear in Layout with another value
 * (design_menu_item_action_area is 0x7f080088 here but 0x7f0a002c there), so importing both groups
 * statically makes such a name ambiguous and it has to be qualified with its nested class.
 */
public static final class Id {
    /**
     * With 0x7f as the top byte every value in this group stays below Integer.MAX_VALUE
     * (0x7fffffff) and is positive, so comparing or subtracting two of them as signed ints cannot
     * overflow or flip sign.
     */
    public static final int action0 = 0x7f08000a;
    public static final int action_bar = 0x7f08000b;
    public static final int action_bar_activity_content = 0x7f08000c;
    public static final int action_bar_container = 0x7f08000d;
    public static final int action_bar_root = 0x7f08000e;
    public static final int action_bar_spinner = 0x7f08000f;
    public static final int action_bar_subtitle = 0x7f080010;
    public static final int action_bar_title = 0x7f080011;
    public static final int action_container = 0x7f080012;
    public static final int action_context_bar = 0x7f080013;
    public static final int action_divider = 0x7f080014;
    public static final int action_image = 0x7f080015;
    public static final int action_menu_divider = 0x7f080016;
    public static final int action_menu_presenter = 0x7f080017;
    public static final int action_mode_bar = 0x7f080018;
    public static final int action_mode_bar_stub = 0x7f080019;
    /**
     * The low half skips from 0x001a to 0x001c, and 0x7f08001b belongs to no field in this group,
     * so Id values cannot be treated as a dense range or used as array indexes by subtracting
     * 0x7f08000a.
     */
    public static final int action_mode_close_button = 0x7f08001a;
    public static final int action_text = 0x7f08001c;
    public static final int actions = 0x7f08001d;
    public static final int activity_chooser_view_content = 0x7f08001e;
    public static final int add = 0x7f08001f;
    /**
     * Order example: add at 0x7f08001f precedes alertTitle at 0x7f080024 because 'd' (100) sorts
     * before 'l' (108) at the second character, and the values 0x20 to 0x23 between them are
     * unused here.
     */
    public static final int alertTitle = 0x7f080024;
    public static final int async = 0x7f08002f;
    public static final int auto = 0x7f080040;
    public static final int barrier = 0x7f080042;
    public static final int blocking = 0x7f080044;
    public static final int bottom = 0x7f080045;
    public static final int buttonPanel = 0x7f08004c;
    public static final int cancel_action = 0x7f08004d;
    public static final int center = 0x7f08004f;
    public static final int chains = 0x7f080052;
    public static final int checkbox = 0x7f080053;
    public static final int chronometer = 0x7f080054;
    public static final int container = 0x7f08006b;
    public static final int contentPanel = 0x7f08006c;
    public static final int coordinator = 0x7f08006d;
    public static final int custom = 0x7f08007f;
    public static final int customPanel = 0x7f080080;
    public static final int decor_content_parent = 0x7f080083;
    public static final int default_activity_button = 0x7f080084;
    public static final int design_bottom_sheet = 0x7f080087;
    public static final int design_menu_item_action_area = 0x7f080088;
    public static final int design_menu_item_action_area_stub = 0x7f080089;
    public static final int design_menu_item_text = 0x7f08008a;
    public static final int design_navigation_view = 0x7f08008b;
    public static final int dimensions = 0x7f08008c;
    public static final int direct = 0x7f08008d;
    public static final int edit_query = 0x7f0800b2;
    public static final int end = 0x7f0800b4;
    public static final int end_padder = 0x7f0800b5;
    public static final int exo_artwork = 0x7f0800ba;
    public static final int exo_buffering = 0x7f0800bb;
    public static final int exo_content_frame = 0x7f0800bc;
    public static final int exo_controller = 0x7f0800bd;
    public static final int exo_controller_placeholder = 0x7f0800be;
    public static final int exo_duration = 0x7f0800bf;
    public static final int exo_error_message = 0x7f0800c0;
    public static final int exo_ffwd = 0x7f0800c1;
    public static final int exo_next = 0x7f0800c2;
    public static final int exo_overlay = 0x7f0800c3;
    public static final int exo_pause = 0x7f0800c4;
    public static final int exo_play = 0x7f0800c5;
    public static final int exo_position = 0x7f0800c6;
    public static final int exo_prev = 0x7f0800c7;
    public static final int exo_progress = 0x7f0800c8;
    public static final int exo_repeat_toggle = 0x7f0800c9;
    public static final int exo_rew = 0x7f0800ca;
    public static final int exo_shuffle = 0x7f0800cb;
    public static final int exo_shutter = 0x7f0800cc;
    public static final int exo_subtitles = 0x7f0800cd;
    public static final int exo_track_selection_view = 0x7f0800ce;
    public static final int expand_activities_button = 0x7f0800cf;
    public static final int expanded_menu = 0x7f0800d0;
    public static final int fill = 0x7f0800d2;
    public static final int fit = 0x7f0800d5;
    public static final int fixed = 0x7f0800d6;
    public static final int fixed_height = 0x7f0800d7;
    public static final int fixed_width = 0x7f0800d8;
    public static final int forever = 0x7f0800d9;
    public static final int ghost_view = 0x7f0800ff;
    public static final int gone = 0x7f080100;
    public static final int home = 0x7f080102;
    public static final int icon = 0x7f080117;
    public static final int icon_group = 0x7f080118;
    public static final int image = 0x7f08011a;
    public static final int info = 0x7f080128;
    public static final int invisible = 0x7f080129;
    public static final int italic = 0x7f08012a;
    public static final int item_touch_helper_previous_elevation = 0x7f08012b;
    public static final int largeLabel = 0x7f08012d;
    public static final int left = 0x7f080131;
    public static final int line1 = 0x7f080132;
    public static final int line3 = 0x7f080133;
    public static final int listMode = 0x7f080135;
    public static final int list_item = 0x7f080136;
    public static final int masked = 0x7f08013f;
    public static final int media_actions = 0x7f080140;
    public static final int message = 0x7f080145;
    public static final int mini = 0x7f080147;
    public static final int multiply = 0x7f080149;
    public static final int navigation_header_container = 0x7f08014a;
    public static final int none = 0x7f08014f;
    public static final int normal = 0x7f080150;
    public static final int notification_background = 0x7f080151;
    public static final int notification_main_column = 0x7f080152;
    public static final int notification_main_column_container = 0x7f080153;
    public static final int packed = 0x7f08015c;
    public static final int parallax = 0x7f08015d;
    public static final int parent = 0x7f08015e;
    public static final int parentPanel = 0x7f08015f;
    public static final int parent_matrix = 0x7f080160;
    public static final int percent = 0x7f080172;
    public static final int pin = 0x7f080177;
    public static final int progress_circular = 0x7f080185;
    public static final int progress_horizontal = 0x7f080186;
    public static final int radio = 0x7f08018a;
    public static final int right = 0x7f08018f;
    public static final int right_icon = 0x7f080190;
    public static final int right_side = 0x7f080191;
    public static final int save_image_matrix = 0x7f080194;
    public static final int save_non_transition_alpha = 0x7f080195;
    public static final int save_scale_type = 0x7f080196;
    public static final int screen = 0x7f080198;
    /**
     * Character-code order puts uppercase before lowercase: scrollIndicatorDown (0x19a) and
     * scrollIndicatorUp (0x19b) share their prefix, then scrollView (0x19c) precedes scrollable
     * (0x19d) because 'V' is 86 and 'a' is 97.
     */
    public static final int scrollIndicatorDown = 0x7f08019a;
    public static final int scrollIndicatorUp = 0x7f08019b;
    public static final int scrollView = 0x7f08019c;
    public static final int scrollable = 0x7f08019d;
    public static final int search_badge = 0x7f08019e;
    public static final int search_bar = 0x7f08019f;
    public static final int search_button = 0x7f0801a0;
    public static final int search_close_btn = 0x7f0801a1;
    public static final int search_edit_frame = 0x7f0801a2;
    public static final int search_go_btn = 0x7f0801a3;
    public static final int search_mag_icon = 0x7f0801a4;
    public static final int search_plate = 0x7f0801a5;
    public static final int search_src_text = 0x7f0801a6;
    public static final int search_voice_btn = 0x7f0801a7;
    public static final int select_dialog_listview = 0x7f0801a9;
    public static final int shortcut = 0x7f0801b8;
    public static final int smallLabel = 0x7f0801bc;
    public static final int snackbar_action = 0x7f0801bd;
    public static final int snackbar_text = 0x7f0801be;
    public static final int spacer = 0x7f0801c0;
    public static final int split_action_bar = 0x7f0801c1;
    public static final int spread = 0x7f0801c2;
    public static final int spread_inside = 0x7f0801c3;
    public static final int src_atop = 0x7f0801c4;
    public static final int src_in = 0x7f0801c5;
    public static final int src_over = 0x7f0801c6;
    public static final int standard = 0x7f0801dc;
    public static final int start = 0x7f0801dd;
    public static final int status_bar_latest_event_content = 0x7f0801e3;
    public static final int submenuarrow = 0x7f0801e4;
    public static final int submit_area = 0x7f0801e5;

    public static final int surface_view = 0x7f0801e6;
    public static final int tabMode = 0x7f0801e8;
    public static final int tag_transition_group = 0x7f0801ef;
    public static final int text = 0x7f0801f2;
    /**
     * text2 at 0x7f0801f3 follows text at 0x1f2 because a name that is a prefix of another sorts
     * first, and the digit '2' (50) then puts it ahead of textSpacerNoButtons at 0x1f4.
     */
    public static final int text2 = 0x7f0801f3;
    public static final int textSpacerNoButtons = 0x7f0801f4;
    public static final int textSpacerNoTitle = 0x7f0801f5;
    /**
     * The underscore (95) sorts after uppercase 'S' (83) but before lowercase 'i' (105), which is
     * why text_input_password_toggle (0x1f6) sits between textSpacerNoTitle (0x1f5) and
     * textinput_counter (0x1f9).
     */
    public static final int text_input_password_toggle = 0x7f0801f6;
    public static final int textinput_counter = 0x7f0801f9;
    public static final int textinput_error = 0x7f0801fa;
    public static final int texture_view = 0x7f0801fb;
    public static final int time = 0x7f0801fc;
    public static final int title = 0x7f0801fd;
    public static final int titleDividerNoCustom = 0x7f0801fe;
    public static final int title_template = 0x7f0801ff;
    public static final int top = 0x7f080205;
    public static final int topPanel = 0x7f080207;
    public static final int touch_outside = 0x7f08020c;
    public static final int transition_current_scene = 0x7f08020d;
    public static final int transition_layout_save = 0x7f08020e;
    public static final int transition_position = 0x7f08020f;
    public static final int transition_scene_layoutid_cache = 0x7f080210;
    public static final int transition_transform = 0x7f080211;
    public static final int uniform = 0x7f080216;
    public static final int up = 0x7f080217;
    /**
     * view_offset_helper at 0x7f080237 leaves 0x218 to 0x236 open after up (0x217); the blank
     * fields below take 0x22b to 0x234 from that span, which is where videoView and the video_
     * names fall in character order, since "vid" sorts before "vie".
     */
    public static final int view_offset_helper = 0x7f080237;
    public static final int visible = 0x7f080239;
    public static final int wrap = 0x7f080247;
    public static final int wrap_content = 0x7f080248;
    /**
     * Highest inline Id value, 0x7f08024e; because of the gaps the low half spans 0x00a to 0x24e
     * while holding far fewer names, so the distance between the bounds says nothing about how
     * many fields exist.
     */
    public static final int zoom = 0x7f08024e;

    /**
     * Declared without a value, so unlike the fields above it is not a constant variable: javac
     * does not inline it, it cannot serve as a switch case label or annotation element, and each
     * read loads the field at run time. Java requires exactly one assignment to it by the end of
     * the static block, or compilation fails.
     */
    public static final int videoView;
    public static final int video_control_layout;
    public static final int video_duration;
    public static final int video_fullscreen;
    public static final int video_play_small;
    public static final int video_position;
    public static final int video_progress;
    public static final int video_seek;
    public static final int video_toolbar;

    /**
     * Distinct from videoView: video_view is 0x7f080234 while videoView is 0x7f08022b, and the
     * names differ only by case and an underscore, so using one for the other compiles without
     * complaint and just yields the other value.
     */
    public static final int video_view;

    static {
        // Runs once, when the JVM initializes Id on the first read of one of these blank fields;
        // reading only inline constants such as Id.action0 never runs it, because their values are
        // already copied into the reader. No line here reads another field, so their order has no
        // effect, but removing one leaves its blank final unassigned and stops compilation.
        videoView = 0x7f08022b;
        video_control_layout = 0x7f08022c;
        video_duration = 0x7f08022d;
        video_fullscreen = 0x7f08022e;
        video_play_small = 0x7f08022f;
        video_position = 0x7f080230;
        video_progress = 0x7f080231;
        video_seek = 0x7f080232;
        video_toolbar = 0x7f080233;
        // Highest value set in this block, 0x7f080234, still below view_offset_helper at
        // 0x7f080237, so none of the ten values assigned here repeats an inline Id value.
        video_view = 0x7f080234;
    }
}

/**
 * Layout group, every value starting 0x7f0a and following the same character-order rule as Id;
 * since the prefix differs from Id's, a Layout value never equals an Id value even where the names
 * match.
 */
public static final class Layout {
    /**
     * The low half starts at zero here, and from this field through abc_tooltip (0x7f0a001a) the
     * values run without gaps before jumping to 0x0026.
     */
    public static final int abc_action_bar_title_item = 0x7f0a0000;
    public static final int abc_action_bar_up_container = 0x7f0a0001;
    public static final int abc_action_menu_item_layout = 0x7f0a0002;
    public static final int abc_action_menu_layout = 0x7f0a0003;
    public static final int abc_action_mode_bar = 0x7f0a0004;
    public static final int abc_action_mode_close_item_material = 0x7f0a0005;
    public static final int abc_activity_chooser_view = 0x7f0a0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0a0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0a0008;
    public static final int abc_alert_dialog_material = 0x7f0a0009;
    public static final int abc_alert_dialog_title_material = 0x7f0a000a;
    public static final int abc_dialog_title_material = 0x7f0a000b;
    public static final int abc_expanded_menu_layout = 0x7f0a000c;
    public static final int abc_list_menu_item_checkbox = 0x7f0a000d;
    public static final int abc_list_menu_item_icon = 0x7f0a000e;
    public static final int abc_list_menu_item_layout = 0x7f0a000f;
    public static final int abc_list_menu_item_radio = 0x7f0a0010;
    public static final int abc_popup_menu_header_item_layout = 0x7f0a0011;
    public static final int abc_popup_menu_item_layout = 0x7f0a0012;
    public static final int abc_screen_content_include = 0x7f0a0013;
    public static final int abc_screen_simple = 0x7f0a0014;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0a0015;
    public static final int abc_screen_toolbar = 0x7f0a0016;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0a0017;
    public static final int abc_search_view = 0x7f0a0018;
    public static final int abc_select_dialog_material = 0x7f0a0019;
    public static final int abc_tooltip = 0x7f0a001a;
    public static final int design_bottom_navigation_item = 0x7f0a0026;
    public static final int design_bottom_sheet_dialog = 0x7f0a0027;
    public static final int design_layout_snackbar = 0x7f0a0028;
    public static final int design_layout_snackbar_include = 0x7f0a0029;
    public static final int design_layout_tab_icon = 0x7f0a002a;
    public static final int design_layout_tab_text = 0x7f0a002b;
    /**
     * Same name as a field in Id; here it is 0x7f0a002c, there 0x7f080088, so the nested class
     * named in a reference decides which value is used.
     */
    public static final int design_menu_item_action_area = 0x7f0a002c;
    public static final int design_navigation_item = 0x7f0a002d;
    public static final int design_navigation_item_header = 0x7f0a002e;
    public static final int design_navigation_item_separator = 0x7f0a002f;
    public static final int design_navigation_item_subheader = 0x7f0a0030;
    public static final int design_navigation_menu = 0x7f0a0031;
    public static final int design_navigation_menu_item = 0x7f0a0032;
    public static final int design_text_input_password_icon = 0x7f0a0033;
    public static final int exo_list_divider = 0x7f0a0034;
    public static final int exo_playback_control_view = 0x7f0a0035;
    public static final int exo_player_control_view = 0x7f0a0036;
    public static final int exo_player_view = 0x7f0a0037;
    public static final int exo_simple_player_view = 0x7f0a0038;
    public static final int exo_track_selection_dialog = 0x7f0a0039;

    /**
     * Blank like the Id video fields and set in the static block below to 0x7f0a0057 and
     * 0x7f0a0058, which places them between exo_track_selection_dialog (0x39) and
     * notification_action (0x59) since 'e' < 'm' < 'n'.
     */
    public static final int mmplayer_activity_video_play;
    public static final int mmplayer_video_play_view;

    /**
     * Resumes at 0x7f0a0059 directly after the two values set in the static block;
     * notification_action precedes notification_action_tombstone because a prefix sorts first.
     */
    public static final int notification_action = 0x7f0a0059;
    public static final int notification_action_tombstone = 0x7f0a005a;
    public static final int notification_media_action = 0x7f0a005b;
    public static final int notification_media_cancel_action = 0x7f0a005c;
    public static final int notification_template_big_media = 0x7f0a005d;
    public static final int notification_template_big_media_custom = 0x7f0a005e;
    public static final int notification_template_big_media_narrow = 0x7f0a005f;
    public static final int notification_template_big_media_narrow_custom = 0x7f0a0060;
    public static final int notification_template_custom_big = 0x7f0a0061;
    public static final int notification_template_icon_group = 0x7f0a0062;
    public static final int notification_template_lines_media = 0x7f0a0063;
    public static final int notification_template_media = 0x7f0a0064;
    public static final int notification_template_media_custom = 0x7f0a0065;
    public static final int notification_template_part_chronometer = 0x7f0a0066;
    public static final int notification_template_part_time = 0x7f0a0067;
    public static final int select_dialog_item_material = 0x7f0a0069;
    public static final int select_dialog_multichoice_material = 0x7f0a006a;
    public static final int select_dialog_singlechoice_material = 0x7f0a006b;
    /**
     * Highest Layout value, 0x7f0a008d; no field in this group takes the values from 0x6c up to
     * it, so Layout values are no dense range either.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f0a008d;

    static {
        // Runs when Layout is first initialized; the two assignments do not depend on each other,
        // so their order does not matter, yet both must stay for the blank finals to compile, and
        // neither 0x57 nor 0x58 repeats an inline Layout value.
        mmplayer_activity_video_play = 0x7f0a0057;
        mmplayer_video_play_view = 0x7f0a0058;
    }
}

/**
 * Drawable group, every value starting 0x7f07; the low half begins at 0x0006, so 0x0000 to 0x0005
 * belong to no field here.
 */
public static final class Drawable {
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    /**
     * abc_btn_check_material (0x09) precedes this field and its _015 sibling (0x0b) because after
     * the shared "abc_btn_check_" the letter 'm' (109) sorts ahead of 't' (116), and _000 precedes
     * _015 as '0' precedes '1'.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000b;
    public static final int abc_btn_colored_material = 0x7f07000c;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000d;
    public static final int abc_btn_radio_material = 0x7f07000e;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000f;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070010;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070011;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070012;
    public static final int abc_cab_background_internal_bg = 0x7f070013;
    public static final int abc_cab_background_top_material = 0x7f070014;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070015;
    public static final int abc_control_background_material = 0x7f070016;
    public static final int abc_dialog_material_background = 0x7f070017;
    public static final int abc_edit_text_material = 0x7f070018;
    public static final int abc_ic_ab_back_material = 0x7f070019;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001a;
    public static final int abc_ic_clear_material = 0x7f07001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001c;
    public static final int abc_ic_go_search_api_material = 0x7f07001d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001e;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001f;
    public static final int abc_ic_menu_overflow_material = 0x7f070020;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070021;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070022;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070023;
    public static final int abc_ic_search_api_material = 0x7f070024;
    public static final int abc_ic_star_black_16dp = 0x7f070025;
    public static final int abc_ic_star_black_36dp = 0x7f070026;
    public static final int abc_ic_star_black_48dp = 0x7f070027;
    public static final int abc_ic_star_half_black_16dp = 0x7f070028;
    public static final int abc_ic_star_half_black_36dp = 0x7f070029;
    public static final int abc_ic_star_half_black_48dp = 0x7f07002a;
    public static final int abc_ic_voice_search_api_material = 0x7f07002b;
    public static final int abc_item_background_holo_dark = 0x7f07002c;
    public static final int abc_item_background_holo_light = 0x7f07002d;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002e;
    public static final int abc_list_focused_holo = 0x7f07002f;
    public static final int abc_list_longpressed_holo = 0x7f070030;
    public static final int abc_list_pressed_holo_dark = 0x7f070031;
    public static final int abc_list_pressed_holo_light = 0x7f070032;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070033;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070034;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070035;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070036;
    public static final int abc_list_selector_holo_dark = 0x7f070037;
    public static final int abc_list_selector_holo_light = 0x7f070038;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070039;
    public static final int abc_popup_background_mtrl_mult = 0x7f07003a;
    public static final int abc_ratingbar_indicator_material = 0x7f07003b;
    public static final int abc_ratingbar_material = 0x7f07003c;
    public static final int abc_ratingbar_small_material = 0x7f07003d;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003e;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003f;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070040;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070041;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070042;
    public static final int abc_seekbar_thumb_material = 0x7f070043;
    public static final int abc_seekbar_tick_mark_material = 0x7f070044;
    public static final int abc_seekbar_track_material = 0x7f070045;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070046;
    public static final int abc_spinner_textfield_background_material = 0x7f070047;
    public static final int abc_switch_thumb_material = 0x7f070048;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070049;
    public static final int abc_tab_indicator_material = 0x7f07004a;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004b;
    public static final int abc_text_cursor_material = 0x7f07004c;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004d;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004e;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07004f;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070050;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070051;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070052;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070053;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070054;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070055;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070056;
    public static final int abc_textfield_search_material = 0x7f070057;
    public static final int abc_vector_test = 0x7f070058;
    public static final int arrow_close = 0x7f070059;
    public static final int arrow_jump = 0x7f07005a;
    public static final int arrow_open = 0x7f07005b;
    public static final int avd_hide_password = 0x7f07005c;
    public static final int avd_show_password = 0x7f07005d;
    /**
     * checkbox_off (0x5e) precedes checkbox_off2 and checkbox_off3 because a prefix sorts first,
     * and all three precede checkbox_on since 'f' (102) sorts before 'n' (110); after checkbox_on2
     * at 0x62 the values jump to 0x72.
     */
    public static final int checkbox_off = 0x7f07005e;
    public static final int checkbox_off2 = 0x7f07005f;
    public static final int checkbox_off3 = 0x7f070060;
    public static final int checkbox_on = 0x7f070061;
    public static final int checkbox_on2 = 0x7f070062;
    public static final int design_bottom_navigation_item_background = 0x7f070072;
    public static final int design_fab_background = 0x7f070073;
    public static final int design_ic_visibility = 0x7f070074;
    public static final int design_ic_visibility_off = 0x7f070075;
    public static final int design_password_eye = 0x7f070076;
    public static final int design_snackbar_background = 0x7f070077;
    public static final int exo_controls_fastforward = 0x7f070078;
    public static final int exo_controls_fullscreen_enter = 0x7f070079;
    public static final int exo_controls_fullscreen_exit = 0x7f07007a;
    public static final int exo_controls_next = 0x7f07007b;
    public static final int exo_controls_pause = 0x7f07007c;
    public static final int exo_controls_play = 0x7f07007d;
    public static final int exo_controls_previous = 0x7f07007e;
    public static final int exo_controls_repeat_all = 0x7f07007f;
    public static final int exo_controls_repeat_off = 0x7f070080;
    public static final int exo_controls_repeat_one = 0x7f070081;
    public static final int exo_controls_rewind = 0x7f070082;
    public static final int exo_controls_shuffle = 0x7f070083;
    public static final int exo_edit_mode_logo = 0x7f070084;
    public static final int exo_icon_fastforward = 0x7f070085;
    public static final int exo_icon_next = 0x7f070086;
    public static final int exo_icon_pause = 0x7f070087;
    public static final int exo_icon_play = 0x7f070088;
    public static final int exo_icon_previous = 0x7f070089;
    public static final int exo_icon_rewind = 0x7f07008a;
    public static final int exo_icon_stop = 0x7f07008b;
    public static final int exo_notification_fastforward = 0x7f07008c;
    public static final int exo_notification_next = 0x7f07008d;
    public static final int exo_notification_pause = 0x7f07008e;
    public static final int exo_notification_play = 0x7f07008f;
    public static final int exo_notification_previous = 0x7f070090;
    public static final int exo_notification_rewind = 0x7f070091;
    public static final int exo_notification_small_icon = 0x7f070092;
    public static final int exo_notification_stop = 0x7f070093;
    public static final int lesson_download_allvoice = 0x7f07009b;
    public static final int lesson_list_bookmark = 0x7f07009c;
    public static final int lesson_list_done = 0x7f07009d;
    public static final int lesson_list_download = 0x7f07009e;
    public static final int lesson_list_lock = 0x7f07009f;
    public static final int lesson_list_msg = 0x7f0700a0;
    public static final int lesson_list_pause = 0x7f0700a1;
    public static final int lesson_list_pic = 0x7f0700a2;
    public static final int lesson_list_play = 0x7f0700a3;
    public static final int lesson_list_play_white = 0x7f0700a4;
    public static final int lesson_list_purchased = 0x7f0700a5;
    public static final int lesson_list_read = 0x7f0700a6;
    public static final int lesson_list_video = 0x7f0700a7;
    public static final int lesson_list_voice = 0x7f0700a8;
    public static final int lesson_message_like1 = 0x7f0700a9;
    public static final int lesson_message_like2 = 0x7f0700aa;
    public static final int lesson_pay_alipay = 0x7f0700ab;
    public static final int lesson_pay_money = 0x7f0700ac;
    public static final int lesson_pay_wepay = 0x7f0700ad;
    /**
     * At 0x7f0700c0; the four blank fields below take 0xc1 to 0xc4 and the inline list resumes at
     * 0xc5, so together they fill this run with no gap.
     */
    public static final int media_camera_addphoto = 0x7f0700c0;

    /**
     * Blank finals assigned in the static block at the end of Drawable. In character order they
     * follow media_camera_addphoto, since 'v' (118) sorts after 'c' (99), and precede
     * media_voice_dxmm_logo_old, since "vid" sorts before "voi"; media_video_full precedes
     * media_video_fullback as its prefix.
     */
    public static final int media_video_full;
    public static final int media_video_fullback;
    public static final int media_video_pause;
    public static final int media_video_play;

    public static final int media_voice_dxmm_logo_old = 0x7f0700c5;
    public static final int media_voice_last = 0x7f0700c6;
    public static final int media_voice_last_big = 0x7f0700c7;
    public static final int media_voice_next = 0x7f0700c8;
    public static final int media_voice_next_big = 0x7f0700c9;
    public static final int media_voice_pause = 0x7f0700ca;
    public static final int media_voice_play = 0x7f0700cb;
    public static final int media_voice_play_big = 0x7f0700cc;
    public static final int media_voice_play_lessonlist = 0x7f0700cd;
    public static final int media_voice_play_tuwen_content = 0x7f0700ce;
    public static final int media_voice_playlist = 0x7f0700cf;
    public static final int media_voice_playlist_big = 0x7f0700d0;
    public static final int media_voice_playlist_cancel = 0x7f0700d1;
    public static final int media_voice_playlist_sequence_1 = 0x7f0700d2;
    public static final int media_voice_playlist_sequence_2 = 0x7f0700d3;
    public static final int media_voice_puase_big = 0x7f0700d4;
    public static final int media_voice_random_play = 0x7f0700d5;
    public static final int media_voice_random_play_big = 0x7f0700d6;
    public static final int media_voice_refresh = 0x7f0700d7;
    public static final int media_voice_round_play = 0x7f0700d8;
    public static final int media_voice_round_play_big = 0x7f0700d9;
    public static final int media_voice_single_play = 0x7f0700da;
    public static final int media_voice_single_play_big = 0x7f0700db;
    public static final int media_voice_time_slider = 0x7f0700dc;
    public static final int mmplayer_layer_progress = 0x7f0700dd;
    /**
     * The mmplayer_ entries run 0xdd to 0xdf, with mmplayer_progress_thumb ahead of
     * mmplayer_progress_thumb_large as its prefix, and the next value, navbar_home at 0xe1, leaves
     * 0xe0 unused here.
     */
    public static final int mmplayer_progress_thumb = 0x7f0700de;
    public static final int mmplayer_progress_thumb_large = 0x7f0700df;

    public static final int navbar_home = 0x7f0700e1;
    public static final int navbar_home_sele = 0x7f0700e2;
    public static final int navbar_mylesson = 0x7f0700e3;
    public static final int navbar_mylesson_sele = 0x7f0700e4;
    public static final int navbar_user = 0x7f0700e5;
    public static final int navbar_user_sele = 0x7f0700e6;
    public static final int navigation_empty_icon = 0x7f0700e7;
    public static final int notice_close = 0x7f0700e8;
    public static final int notice_moren = 0x7f0700e9;
    public static final int notice_next = 0x7f0700ea;
    public static final int notice_pause = 0x7f0700eb;
    public static final int notification_action_background = 0x7f0700ec;
    public static final int notification_bg = 0x7f0700ed;
    public static final int notification_bg_low = 0x7f0700ee;
    public static final int notification_bg_low_normal = 0x7f0700ef;
    public static final int notification_bg_low_pressed = 0x7f0700f0;
    public static final int notification_bg_normal = 0x7f0700f1;
    public static final int notification_bg_normal_pressed = 0x7f0700f2;
    public static final int notification_icon_background = 0x7f0700f3;
    public static final int notification_template_icon_bg = 0x7f0700f4;
    public static final int notification_template_icon_low_bg = 0x7f0700f5;
    public static final int notification_tile_bg = 0x7f0700f6;
    public static final int notify_panel_notification_icon_bg = 0x7f0700f7;
    public static final int onboarding_logo = 0x7f0700f8;
    public static final int onboarding_slogan = 0x7f0700f9;
    public static final int page_status_empty = 0x7f0700fa;
    public static final int page_status_network_error = 0x7f0700fb;
    public static final int page_status_right = 0x7f0700fc;
    public static final int pengyouquan = 0x7f0700fd;
    public static final int share = 0x7f070105;
    public static final int state_notice = 0x7f070128;
    public static final int titlebar_back_black = 0x7f070129;
    public static final int titlebar_back_white = 0x7f07012a;
    public static final int titlebar_cancel_black = 0x7f07012b;
    public static final int titlebar_cancel_white = 0x7f07012c;
    public static final int titlebar_help = 0x7f07012d;
    public static final int titlebar_more = 0x7f07012e;
    public static final int titlebar_mydownload_pop_dele = 0x7f07012f;
    public static final int titlebar_mydownload_pop_download = 0x7f070130;
    public static final int titlebar_mydownload_pop_multiselect = 0x7f070131;
    public static final int titlebar_mydownload_pop_pause = 0x7f070132;
    public static final int toast_done = 0x7f070133;
    public static final int toast_loading = 0x7f070135;
    public static final int toast_networkerror = 0x7f070136;
    public static final int tooltip_frame_dark = 0x7f070137;
    public static final int tooltip_frame_light = 0x7f070138;
    public static final int user_emptyuser = 0x7f070146;
    public static final int user_list_account = 0x7f070147;
    public static final int user_list_addphonenumber = 0x7f070148;
    public static final int user_list_baby = 0x7f070149;
    public static final int user_list_coupon = 0x7f07014a;
    public static final int user_list_customerservice = 0x7f07014b;
    public static final int user_list_message = 0x7f07014c;
    public static final int user_list_money = 0x7f07014d;
    public static final int user_list_mydowload = 0x7f07014e;
    public static final int user_list_mylesson = 0x7f07014f;
    public static final int user_login_wechat = 0x7f070150;
    public static final int user_message_assistant = 0x7f070151;
    public static final int user_mydownload_dele = 0x7f070152;
    public static final int user_title_set = 0x7f070153;
    public static final int video_play = 0x7f070154;
    /**
     * voice_playing_10 (0x156) sits between voice_playing_1 (0x155) and voice_playing_2 (0x157)
     * because names compare as text: after the shared "voice_playing_1" the longer name follows,
     * and '1' (49) is below '2' (50). Getting item n therefore needs an explicit mapping to its
     * name; adding n to voice_playing_1 gives the wrong value from 2 onward.
     */
    public static final int voice_playing_1 = 0x7f070155;
    public static final int voice_playing_10 = 0x7f070156;
    public static final int voice_playing_2 = 0x7f070157;
    public static final int voice_playing_3 = 0x7f070158;
    public static final int voice_playing_4 = 0x7f070159;
    public static final int voice_playing_5 = 0x7f07015a;
    public static final int voice_playing_6 = 0x7f07015b;
    public static final int voice_playing_7 = 0x7f07015c;
    public static final int voice_playing_8 = 0x7f07015d;
    public static final int voice_playing_9 = 0x7f07015e;
    /**
     * Last inline Drawable value, 0x7f070161; the values set in the static block below, 0xc1 to
     * 0xc4, all lie well under it.
     */
    public static final int weixin = 0x7f070161;

    static {
        // Assigns 0xc1 to 0xc4 in name order, the positions those names would hold among the
        // inline fields; none of the four reads another, so reordering these lines has no effect
        // on any value.
        media_video_full = 0x7f0700c1;
        media_video_fullback = 0x7f0700c2;
        media_video_pause = 0x7f0700c3;
        // Last of the four; with it every blank final in Drawable is definitely assigned, which
        // Java checks when compiling.
        media_video_play = 0x7f0700c4;
    }
}
}
