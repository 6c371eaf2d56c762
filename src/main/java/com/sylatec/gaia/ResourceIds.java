/*
 * Holds one table of named int identifiers in the nested IdConstants class. The file has only
 * static fields and one static initializer, and no methods. Callers read a field such as
 * IdConstants.toolbar and then pass or compare the int; nothing changes after class
 * initialization. The values rise by one from field to field, in the character-code order of the
 * field names. All but four fields are compile-time constants that the Java compiler copies into
 * each caller. The four main_ fields are instead assigned in a static block, so reading them loads
 * and initializes IdConstants at run time.
 */
package com.sylatec.gaia;

/**
 * Declares nothing except the nested table, so it works only as a namespace. Because it is final
 * it cannot be extended. Callers reach the ids as ResourceIds.IdConstants.name, or by importing
 * the nested class.
 */
public final class ResourceIds {

    /**
     * Static nested class, so its fields need no ResourceIds instance, and initializing
     * ResourceIds does not initialize it. A read of an inline-literal field does not trigger
     * initialization either, because the compiler puts the literal in place of the field read.
     * Only a read of one of the main_ fields, or some other first active use, runs the static
     * block at the end.
     */
    public static final class IdConstants {

        /**
         * Base of the sequence: every later field equals 2131230720 plus its position after this
         * one. For example, CTRL is 2131230720 + 1 and zoom, the last field, is 2131230720 + 590.
         * That gives 591 values with no duplicates. Uppercase names come first because the order
         * compares character codes, and 'A' through 'Z' sort before every lowercase letter.
         */
        public static final int ALT = 2131230720;
        /**
         * ALT through SYM hold the consecutive values 2131230720 to 2131230725. None of them is a
         * power of two, so despite the key-like names they cannot be combined with | or tested
         * with & as independent flags. Comparing them for equality is the only meaningful test.
         */
        public static final int CTRL = 2131230721;
        public static final int FUNCTION = 2131230722;
        public static final int META = 2131230723;
        public static final int SHIFT = 2131230724;
        public static final int SYM = 2131230725;
        /**
         * The first lowercase name follows SYM directly: 2131230725 + 1 = 2131230726. The move
         * from uppercase to lowercase names therefore leaves no gap in the numbering.
         */
        public static final int account_phone = 2131230726;
        public static final int account_toolbar = 2131230727;
        public static final int account_view = 2131230728;
        public static final int account_wechat = 2131230729;
        public static final int action0 = 2131230730;
        public static final int action_bar = 2131230731;
        /**
         * A name sorts right after any shorter name it extends. action_bar (2131230731) comes
         * before action_bar_activity_content (2131230732) because a prefix sorts before all of its
         * longer forms.
         */
        public static final int action_bar_activity_content = 2131230732;
        public static final int action_bar_container = 2131230733;
        public static final int action_bar_root = 2131230734;
        public static final int action_bar_spinner = 2131230735;
        public static final int action_bar_subtitle = 2131230736;
        public static final int action_bar_title = 2131230737;
        public static final int action_container = 2131230738;
        public static final int action_context_bar = 2131230739;
        public static final int action_divider = 2131230740;
        public static final int action_image = 2131230741;
        public static final int action_menu_divider = 2131230742;
        public static final int action_menu_presenter = 2131230743;
        public static final int action_mode_bar = 2131230744;
        public static final int action_mode_bar_stub = 2131230745;
        public static final int action_mode_close_button = 2131230746;
        public static final int action_more = 2131230747;
        public static final int action_text = 2131230748;
        /**
         * actions (2131230749) follows every action_ name, ending with action_text at 2131230748.
         * The letter 's' has a higher character code than '_', so the plural form sorts after the
         * whole underscore group.
         */
        public static final int actions = 2131230749;
        public static final int activity_chooser_view_content = 2131230750;
        public static final int add = 2131230751;
        public static final int album_item_front = 2131230752;
        public static final int album_item_line = 2131230753;
        public static final int album_item_title = 2131230754;
        public static final int albums = 2131230755;
        /**
         * An uppercase letter sorts before the underscore, so alertTitle (2131230756) comes just
         * before alert_custom_view (2131230757). alertTitle and alert_title (2131230761) differ
         * only in separator style, yet they are distinct ints, and a comparison against one never
         * matches the other.
         */
        public static final int alertTitle = 2131230756;
        public static final int alert_custom_view = 2131230757;
        public static final int alert_message = 2131230758;
        public static final int alert_negative = 2131230759;
        public static final int alert_positive = 2131230760;
        public static final int alert_title = 2131230761;
        public static final int all = 2131230762;
        public static final int always = 2131230763;
        public static final int app_icon = 2131230764;
        public static final int app_name = 2131230765;
        public static final int app_version = 2131230766;
        public static final int async = 2131230767;
        public static final int audio_desp = 2131230768;
        public static final int audio_duration = 2131230769;
        public static final int audio_list = 2131230770;
        public static final int audio_logo = 2131230771;
        public static final int audio_loop = 2131230772;
        public static final int audio_next = 2131230773;
        public static final int audio_player_pause = 2131230774;
        public static final int audio_position = 2131230775;
        public static final int audio_previous = 2131230776;
        public static final int audio_progress = 2131230777;
        public static final int audio_shadow = 2131230778;
        public static final int audio_title = 2131230779;
        public static final int audio_toolbar = 2131230780;
        public static final int audios_close = 2131230781;
        public static final int audios_list = 2131230782;
        public static final int audios_order = 2131230783;
        public static final int auto = 2131230784;
        public static final int avatar = 2131230785;
        public static final int barrier = 2131230786;
        public static final int beginning = 2131230787;
        public static final int blocking = 2131230788;
        public static final int bottom = 2131230789;
        public static final int bottomLayout = 2131230790;
        public static final int btn_agree = 2131230791;
        public static final int btn_bind_phone = 2131230792;
        public static final int btn_disagree = 2131230793;
        public static final int btn_go_study = 2131230794;
        public static final int btn_ok = 2131230795;
        public static final int buttonPanel = 2131230796;
        public static final int cancel_action = 2131230797;
        public static final int cancel_select_all = 2131230798;
        public static final int center = 2131230799;
        public static final int center_horizontal = 2131230800;
        public static final int center_vertical = 2131230801;
        public static final int chains = 2131230802;
        public static final int checkbox = 2131230803;
        public static final int chronometer = 2131230804;
        public static final int cl_profile_container = 2131230805;
        public static final int class_audio_bar = 2131230806;
        public static final int class_audio_bar_pause = 2131230807;
        public static final int class_audio_bar_title = 2131230808;
        public static final int class_audio_title = 2131230809;
        public static final int class_content = 2131230810;
        public static final int class_toolbar = 2131230811;
        public static final int classes_bottom = 2131230812;
        public static final int classes_cover = 2131230813;
        public static final int classes_delete = 2131230814;
        public static final int classes_recycler = 2131230815;
        public static final int classes_toolbar = 2131230816;
        public static final int classify_list_view = 2131230817;
        public static final int classify_refresh_view = 2131230818;
        public static final int classify_toolbar = 2131230819;
        public static final int clause = 2131230820;
        public static final int clip_horizontal = 2131230821;
        public static final int clip_vertical = 2131230822;
        public static final int collapseActionView = 2131230823;
        public static final int column_content = 2131230824;
        public static final int column_toolbar = 2131230825;
        public static final int column_toolbar_wrapper = 2131230826;
        public static final int container = 2131230827;
        public static final int contentPanel = 2131230828;
        public static final int coordinator = 2131230829;
        public static final int couponView = 2131230830;
        public static final int coupon_dash_line = 2131230831;
        public static final int coupon_group_title = 2131230832;
        public static final int coupon_half_round = 2131230833;
        public static final int coupon_price = 2131230834;
        public static final int coupon_rmb = 2131230835;
        public static final int coupon_status = 2131230836;
        public static final int coupon_threshold = 2131230837;
        public static final int coupon_title = 2131230838;
        public static final int coupon_toolbar = 2131230839;
        public static final int coupon_use_range = 2131230840;
        public static final int coupon_valid_date = 2131230841;
        public static final int course_catalog = 2131230842;
        public static final int course_content = 2131230843;
        public static final int crop_btn_back = 2131230844;
        public static final int crop_btn_use = 2131230845;
        public static final int crop_view = 2131230846;
        public static final int custom = 2131230847;
        public static final int customPanel = 2131230848;
        public static final int custom_code = 2131230849;
        public static final int custom_code_btn = 2131230850;
        public static final int decor_content_parent = 2131230851;
        public static final int default_activity_button = 2131230852;
        public static final int delete_all = 2131230853;
        public static final int desc = 2131230854;
        public static final int design_bottom_sheet = 2131230855;
        public static final int design_menu_item_action_area = 2131230856;
        public static final int design_menu_item_action_area_stub = 2131230857;
        public static final int design_menu_item_text = 2131230858;
        public static final int design_navigation_view = 2131230859;
        public static final int dimensions = 2131230860;
        public static final int direct = 2131230861;
        public static final int disableHome = 2131230862;
        /**
         * divider_1, divider_2 and divider_3 sit at 2131230863, 2131230864 and 2131230865. The
         * suffix digit matches the offset from divider_1 only because no other name sorts between
         * them. It is not a rule to compute with.
         */
        public static final int divider_1 = 2131230863;
        public static final int divider_2 = 2131230864;
        public static final int divider_3 = 2131230865;
        /**
         * Fields sharing the download_card prefix form one unbroken run, nine values from
         * 2131230866 to 2131230874. A name that sorts into this run would push every later value
         * up by one if the one-step pattern were kept.
         */
        public static final int download_card = 2131230866;
        public static final int download_card_action = 2131230867;
        public static final int download_card_check = 2131230868;
        public static final int download_card_description = 2131230869;
        public static final int download_card_logo = 2131230870;
        public static final int download_card_progress = 2131230871;
        public static final int download_card_status = 2131230872;
        public static final int download_card_tips = 2131230873;
        public static final int download_card_title = 2131230874;
        public static final int download_pager = 2131230875;
        public static final int download_tab = 2131230876;
        public static final int download_toolbar = 2131230877;
        /**
         * downloaded_bookmark (2131230878) comes right after download_toolbar (2131230877). Every
         * download_ name sorts before every downloaded name because '_' has a lower character code
         * than 'e'.
         */
        public static final int downloaded_bookmark = 2131230878;
        public static final int downloaded_bottom = 2131230879;
        public static final int downloaded_check = 2131230880;
        public static final int downloaded_comment = 2131230881;
        public static final int downloaded_cover = 2131230882;
        public static final int downloaded_date = 2131230883;
        public static final int downloaded_delete = 2131230884;
        public static final int downloaded_read = 2131230885;
        public static final int downloaded_recycle = 2131230886;
        public static final int downloaded_refresh = 2131230887;
        public static final int downloaded_status = 2131230888;
        public static final int downloaded_title = 2131230889;
        public static final int downloaded_type = 2131230890;
        public static final int dxy_avatar = 2131230891;
        public static final int dxy_date = 2131230892;
        public static final int dxy_label_desc = 2131230893;
        public static final int dxy_label_title = 2131230894;
        public static final int dxy_label_view = 2131230895;
        public static final int dxy_name = 2131230896;
        public static final int dxy_selected = 2131230897;
        public static final int edit_query = 2131230898;
        public static final int email = 2131230899;
        public static final int end = 2131230900;
        public static final int end_padder = 2131230901;
        public static final int enterAlways = 2131230902;
        public static final int enterAlwaysCollapsed = 2131230903;
        public static final int error_tips = 2131230904;
        public static final int exitUntilCollapsed = 2131230905;
        public static final int exo_artwork = 2131230906;
        public static final int exo_buffering = 2131230907;
        public static final int exo_content_frame = 2131230908;
        public static final int exo_controller = 2131230909;
        public static final int exo_controller_placeholder = 2131230910;
        public static final int exo_duration = 2131230911;
        public static final int exo_error_message = 2131230912;
        public static final int exo_ffwd = 2131230913;
        public static final int exo_next = 2131230914;
        public static final int exo_overlay = 2131230915;
        public static final int exo_pause = 2131230916;
        public static final int exo_play = 2131230917;
        public static final int exo_position = 2131230918;
        public static final int exo_prev = 2131230919;
        public static final int exo_progress = 2131230920;
        public static final int exo_repeat_toggle = 2131230921;
        public static final int exo_rew = 2131230922;
        public static final int exo_shuffle = 2131230923;
        public static final int exo_shutter = 2131230924;
        public static final int exo_subtitles = 2131230925;
        public static final int exo_track_selection_view = 2131230926;
        public static final int expand_activities_button = 2131230927;
        public static final int expanded_menu = 2131230928;
        public static final int extra_view = 2131230929;
        public static final int fill = 2131230930;
        public static final int fill_horizontal = 2131230931;
        public static final int fill_vertical = 2131230932;
        public static final int fit = 2131230933;
        public static final int fixed = 2131230934;
        public static final int fixed_height = 2131230935;
        public static final int fixed_width = 2131230936;
        public static final int forever = 2131230937;
        public static final int fragment_container = 2131230938;
        public static final int getui_big_bigtext_defaultView = 2131230939;
        public static final int getui_big_bigview_defaultView = 2131230940;
        public static final int getui_big_defaultView = 2131230941;
        public static final int getui_big_default_Content = 2131230942;
        public static final int getui_big_imageView_headsup = 2131230943;
        public static final int getui_big_imageView_headsup2 = 2131230944;
        public static final int getui_big_notification = 2131230945;
        public static final int getui_big_notification_content = 2131230946;
        public static final int getui_big_notification_date = 2131230947;
        public static final int getui_big_notification_icon = 2131230948;
        public static final int getui_big_notification_icon2 = 2131230949;
        public static final int getui_big_notification_title = 2131230950;
        public static final int getui_big_notification_title_center = 2131230951;
        public static final int getui_big_text_headsup = 2131230952;
        public static final int getui_bigview_banner = 2131230953;
        public static final int getui_bigview_expanded = 2131230954;
        public static final int getui_headsup_banner = 2131230955;
        public static final int getui_icon_headsup = 2131230956;
        public static final int getui_message_headsup = 2131230957;
        /**
         * The doubled underscore is part of the declared name. Since '_' sorts before 'b', this
         * field (2131230958) comes one step before the next field, whose name has a single
         * underscore followed by bg.
         */
        public static final int getui_notification__style2_title = 2131230958;
        public static final int getui_notification_bg = 2131230959;
        public static final int getui_notification_date = 2131230960;
        public static final int getui_notification_download_content = 2131230961;
        public static final int getui_notification_download_progressbar = 2131230962;
        public static final int getui_notification_headsup = 2131230963;
        public static final int getui_notification_icon = 2131230964;
        public static final int getui_notification_icon2 = 2131230965;
        public static final int getui_notification_style1 = 2131230966;
        public static final int getui_notification_style1_content = 2131230967;
        public static final int getui_notification_style1_title = 2131230968;
        public static final int getui_notification_style2 = 2131230969;
        public static final int getui_notification_style3 = 2131230970;
        public static final int getui_notification_style3_content = 2131230971;
        public static final int getui_notification_style4 = 2131230972;
        public static final int getui_time_headsup = 2131230973;
        public static final int getui_title_headsup = 2131230974;
        public static final int ghost_view = 2131230975;
        public static final int gone = 2131230976;
        public static final int guideline = 2131230977;
        /**
         * home (2131230978), homeAsUp (2131230979) and home_banner (2131230980) show the
         * case-sensitive order. The bare prefix comes first, then the uppercase 'A', then '_'.
         */
        public static final int home = 2131230978;
        public static final int homeAsUp = 2131230979;
        public static final int home_banner = 2131230980;
        public static final int home_horizontal_container = 2131230981;
        public static final int home_horizontal_subtitle = 2131230982;
        public static final int home_horizontal_title = 2131230983;
        public static final int home_list = 2131230984;
        public static final int home_refresh_layout = 2131230985;
        public static final int home_toolbar = 2131230986;
        public static final int home_vertical_container = 2131230987;
        public static final int home_vertical_subtitle = 2131230988;
        public static final int home_vertical_title = 2131230989;
        public static final int home_vertical_top_line = 2131230990;
        public static final int horizontal_card = 2131230991;
        public static final int horizontal_card_cost = 2131230992;
        public static final int horizontal_card_description = 2131230993;
        public static final int horizontal_card_logo = 2131230994;
        public static final int horizontal_card_logo_bg = 2131230995;
        public static final int horizontal_card_price = 2131230996;
        public static final int horizontal_card_subscribed = 2131230997;
        public static final int horizontal_card_title = 2131230998;
        public static final int icon = 2131230999;
        public static final int icon_group = 2131231000;
        public static final int ifRoom = 2131231001;
        public static final int image = 2131231002;
        public static final int image_back = 2131231003;
        public static final int image_browse = 2131231004;
        public static final int image_checkbox = 2131231005;
        public static final int image_grid = 2131231006;
        public static final int image_recycler_view = 2131231007;
        public static final int image_send = 2131231008;
        public static final int image_used = 2131231009;
        public static final int image_view_crop = 2131231010;
        public static final int image_view_logo = 2131231011;
        public static final int image_view_state_aspect_ratio = 2131231012;
        public static final int image_view_state_rotate = 2131231013;
        public static final int image_view_state_scale = 2131231014;
        public static final int image_viewpager = 2131231015;
        public static final int info = 2131231016;
        public static final int invisible = 2131231017;
        public static final int italic = 2131231018;
        public static final int item_touch_helper_previous_elevation = 2131231019;
        public static final int label = 2131231020;
        public static final int largeLabel = 2131231021;
        public static final int layout_aspect_ratio = 2131231022;
        public static final int layout_rotate_wheel = 2131231023;
        public static final int layout_scale_wheel = 2131231024;
        public static final int left = 2131231025;
        /**
         * line1 (2131231026) is followed directly by line3 (2131231027). No field is named line2,
         * so digits in names do not map to consecutive values.
         */
        public static final int line1 = 2131231026;
        public static final int line3 = 2131231027;
        public static final int link = 2131231028;
        public static final int listMode = 2131231029;
        public static final int list_item = 2131231030;
        public static final int load_msg = 2131231031;
        public static final int load_progress = 2131231032;
        public static final int main = 2131231033;
        public static final int main_container = 2131231034;
        /**
         * Declared final without an initializer, so the compiler requires exactly one assignment
         * in the static block. Removing that assignment or adding a second one is a compile error.
         * Its value, 2131231035, fills the slot between main_container (2131231034) and masked
         * (2131231039).
         */
        public static final int main_home;
        public static final int main_mine;
        public static final int main_purchased;
        /**
         * Like the other three blank finals above it, this field is not a constant expression. It
         * cannot appear as a case label in a switch on an int or as an annotation element value.
         * Code that needs to match it has to use an if comparison or a switch expression guard
         * instead.
         */
        public static final int main_radio_group;
        /**
         * Inline literals resume after the four blank finals: 2131231038 + 1 = 2131231039. The
         * statically assigned values therefore keep the sequence unbroken from the first field to
         * the last.
         */
        public static final int masked = 2131231039;
        public static final int media_actions = 2131231040;
        public static final int menu_crop = 2131231041;
        public static final int menu_help = 2131231042;
        public static final int menu_loader = 2131231043;
        public static final int menu_sso_login_register = 2131231044;
        public static final int message = 2131231045;
        public static final int middle = 2131231046;
        public static final int mini = 2131231047;
        public static final int multiple_select = 2131231048;
        public static final int multiply = 2131231049;
        public static final int navigation_header_container = 2131231050;
        public static final int never = 2131231051;
        public static final int new_nickname = 2131231052;
        public static final int next_btn = 2131231053;
        public static final int nickname = 2131231054;
        public static final int none = 2131231055;
        public static final int normal = 2131231056;
        public static final int notification_background = 2131231057;
        public static final int notification_main_column = 2131231058;
        public static final int notification_main_column_container = 2131231059;
        public static final int notify_content = 2131231060;
        public static final int notify_logo = 2131231061;
        public static final int notify_next = 2131231062;
        public static final int notify_pause = 2131231063;
        public static final int notify_stop = 2131231064;
        public static final int notify_title = 2131231065;
        public static final int one = 2131231066;
        public static final int open_album = 2131231067;
        public static final int packed = 2131231068;
        public static final int parallax = 2131231069;
        public static final int parent = 2131231070;
        public static final int parentPanel = 2131231071;
        public static final int parent_matrix = 2131231072;
        public static final int password = 2131231073;
        public static final int pause_all = 2131231074;
        public static final int pay_alipay = 2131231075;
        public static final int pay_available_coupon = 2131231076;
        public static final int pay_available_coupon_container = 2131231077;
        public static final int pay_confirm = 2131231078;
        public static final int pay_confirm_price = 2131231079;
        public static final int pay_description = 2131231080;
        public static final int pay_divider = 2131231081;
        public static final int pay_logo = 2131231082;
        public static final int pay_price = 2131231083;
        public static final int pay_title = 2131231084;
        public static final int pay_toolbar = 2131231085;
        public static final int pay_update_count = 2131231086;
        public static final int pay_way = 2131231087;
        public static final int pay_way_group = 2131231088;
        public static final int pay_wxpay = 2131231089;
        public static final int percent = 2131231090;
        public static final int phone = 2131231091;
        public static final int phone_code = 2131231092;
        public static final int phone_step2_next = 2131231093;
        public static final int phone_step3_submit = 2131231094;
        public static final int pin = 2131231095;
        public static final int profile_account_bind = 2131231096;
        public static final int profile_avatar = 2131231097;
        public static final int profile_baby = 2131231098;
        public static final int profile_customer_service = 2131231099;
        public static final int profile_downloaded = 2131231100;
        public static final int profile_modify_avatar = 2131231101;
        public static final int profile_modify_nickname = 2131231102;
        public static final int profile_my_coupon = 2131231103;
        public static final int profile_my_lesson = 2131231104;
        public static final int profile_my_message = 2131231105;
        public static final int profile_toolbar = 2131231106;
        /**
         * progressBar, progressBar2, progress_circular and progress_horizontal are four separate
         * values, 2131231107 to 2131231110. progressBar2 extends progressBar and sorts right after
         * it, and 'B' sorts before '_'.
         */
        public static final int progressBar = 2131231107;
        public static final int progressBar2 = 2131231108;
        public static final int progress_circular = 2131231109;
        public static final int progress_horizontal = 2131231110;
        public static final int purchased_pager = 2131231111;
        public static final int purchased_tab = 2131231112;
        public static final int purchased_toolbar = 2131231113;
        public static final int radio = 2131231114;
        /**
         * recycle_view (2131231115), recyclerView (2131231116) and recycler_view (2131231117) are
         * three distinct ids whose names differ by one letter or separator. Using one where
         * another is meant still compiles but yields a different int.
         */
        public static final int recycle_view = 2131231115;
        public static final int recyclerView = 2131231116;
        public static final int recycler_view = 2131231117;
        public static final int refresh_layout = 2131231118;
        public static final int right = 2131231119;
        public static final int right_icon = 2131231120;
        public static final int right_side = 2131231121;
        public static final int root_layout = 2131231122;
        public static final int rotate_scroll_wheel = 2131231123;
        public static final int save_image_matrix = 2131231124;
        public static final int save_non_transition_alpha = 2131231125;
        public static final int save_scale_type = 2131231126;
        public static final int scale_scroll_wheel = 2131231127;
        public static final int screen = 2131231128;
        public static final int scroll = 2131231129;
        /**
         * The order within this group, Down then Up then scrollView then scrollable, follows
         * character codes. 'I' sorts below 'V', which sorts below lowercase 'a'; the values run
         * 2131231130 through 2131231133.
         */
        public static final int scrollIndicatorDown = 2131231130;
        public static final int scrollIndicatorUp = 2131231131;
        public static final int scrollView = 2131231132;
        public static final int scrollable = 2131231133;
        public static final int search_badge = 2131231134;
        public static final int search_bar = 2131231135;
        public static final int search_button = 2131231136;
        public static final int search_close_btn = 2131231137;
        public static final int search_edit_frame = 2131231138;
        public static final int search_go_btn = 2131231139;
        public static final int search_mag_icon = 2131231140;
        public static final int search_plate = 2131231141;
        public static final int search_src_text = 2131231142;
        public static final int search_voice_btn = 2131231143;
        public static final int select_all = 2131231144;
        public static final int select_dialog_listview = 2131231145;
        public static final int select_marked = 2131231146;
        public static final int settings_about_us = 2131231147;
        public static final int settings_clean_cache = 2131231148;
        public static final int settings_divider = 2131231149;
        public static final int settings_logout = 2131231150;
        public static final int settings_msg_notification = 2131231151;
        public static final int settings_my_profile = 2131231152;
        public static final int settings_notification_switch = 2131231153;
        public static final int settings_toolbar = 2131231154;
        public static final int shadown = 2131231155;
        public static final int share = 2131231156;
        public static final int share_cancel = 2131231157;
        public static final int share_friend = 2131231158;
        public static final int share_moments = 2131231159;
        public static final int shortcut = 2131231160;
        public static final int showCustom = 2131231161;
        public static final int showHome = 2131231162;
        public static final int showTitle = 2131231163;
        public static final int smallLabel = 2131231164;
        public static final int snackbar_action = 2131231165;
        public static final int snackbar_text = 2131231166;
        public static final int snap = 2131231167;
        public static final int spacer = 2131231168;
        public static final int split_action_bar = 2131231169;
        public static final int spread = 2131231170;
        public static final int spread_inside = 2131231171;
        public static final int src_atop = 2131231172;
        public static final int src_in = 2131231173;
        public static final int src_over = 2131231174;
        public static final int sso_code = 2131231175;
        public static final int sso_code_image = 2131231176;
        public static final int sso_dxy_look = 2131231177;
        public static final int sso_iv_force_go_btn_icon = 2131231178;
        public static final int sso_ll_force_go_btn = 2131231179;
        public static final int sso_login = 2131231180;
        public static final int sso_login_third = 2131231181;
        public static final int sso_login_weixin = 2131231182;
        public static final int sso_lost_password = 2131231183;
        public static final int sso_notify_goto_login = 2131231184;
        public static final int sso_notify_goto_mail = 2131231185;
        public static final int sso_password = 2131231186;
        public static final int sso_title = 2131231187;
        public static final int sso_tv_force_content = 2131231188;
        public static final int sso_tv_force_go_btn_text = 2131231189;
        public static final int sso_tv_force_later_btn = 2131231190;
        public static final int sso_tv_force_other_btn = 2131231191;
        public static final int sso_tv_force_title = 2131231192;
        public static final int sso_uplink_notify_send_sms = 2131231193;
        public static final int sso_uplink_notify_tips = 2131231194;
        public static final int sso_username = 2131231195;
        public static final int standard = 2131231196;
        public static final int start = 2131231197;
        public static final int start_all = 2131231198;
        public static final int state_aspect_ratio = 2131231199;
        public static final int state_rotate = 2131231200;
        public static final int state_scale = 2131231201;
        public static final int status = 2131231202;
        public static final int status_bar_latest_event_content = 2131231203;
        public static final int submenuarrow = 2131231204;
        public static final int submit_area = 2131231205;
        public static final int surface_view = 2131231206;
        public static final int switch_environment = 2131231207;
        public static final int tabMode = 2131231208;
        public static final int tab_account = 2131231209;
        public static final int tab_dxy_no = 2131231210;
        public static final int tab_dxy_yes = 2131231211;
        public static final int tab_image = 2131231212;
        public static final int tab_phone = 2131231213;
        public static final int tab_rect = 2131231214;
        public static final int tag_transition_group = 2131231215;
        public static final int test_switch_text = 2131231216;
        public static final int test_switch_title = 2131231217;
        /**
         * text (2131231218), text2, textSpacerNoButtons, textSpacerNoTitle and
         * text_input_password_toggle run in that order because '2' < 'S' < '_'. textinput_counter
         * lands further down at 2131231225, after text_view_scale, since '_' sorts before 'i'.
         */
        public static final int text = 2131231218;
        public static final int text2 = 2131231219;
        public static final int textSpacerNoButtons = 2131231220;
        public static final int textSpacerNoTitle = 2131231221;
        public static final int text_input_password_toggle = 2131231222;
        public static final int text_view_rotate = 2131231223;
        public static final int text_view_scale = 2131231224;
        public static final int textinput_counter = 2131231225;
        public static final int textinput_error = 2131231226;
        public static final int texture_view = 2131231227;
        public static final int time = 2131231228;
        public static final int title = 2131231229;
        public static final int titleDividerNoCustom = 2131231230;
        public static final int title_template = 2131231231;
        public static final int toast_icon = 2131231232;
        public static final int toast_root = 2131231233;
        public static final int toast_text = 2131231234;
        /**
         * toolbar is a separate value from every prefixed toolbar field, such as class_toolbar
         * (2131230811) or home_toolbar (2131230986). A check against one never matches another.
         */
        public static final int toolbar = 2131231235;
        public static final int toolbar_title = 2131231236;
        public static final int top = 2131231237;
        public static final int topLayout = 2131231238;
        public static final int topPanel = 2131231239;
        public static final int topTitle = 2131231240;
        public static final int top_back = 2131231241;
        public static final int top_bar = 2131231242;
        public static final int top_view = 2131231243;
        public static final int touch_outside = 2131231244;
        public static final int transition_current_scene = 2131231245;
        public static final int transition_layout_save = 2131231246;
        public static final int transition_position = 2131231247;
        public static final int transition_scene_layoutid_cache = 2131231248;
        public static final int transition_transform = 2131231249;
        public static final int tv = 2131231250;
        public static final int ucrop = 2131231251;
        public static final int ucrop_frame = 2131231252;
        public static final int ucrop_photobox = 2131231253;
        public static final int uniform = 2131231254;
        public static final int up = 2131231255;
        public static final int uplink_sms = 2131231256;
        public static final int useLogo = 2131231257;
        public static final int user_avatar = 2131231258;
        public static final int user_day_count = 2131231259;
        public static final int user_name = 2131231260;
        public static final int user_protocol_checkbox = 2131231261;
        public static final int user_protocol_layout = 2131231262;
        public static final int user_protocol_text = 2131231263;
        public static final int user_settings = 2131231264;
        /**
         * The vertical_card group has ten values and the horizontal_card group has eight. Fields
         * with matching suffixes are not a fixed distance apart: the cost pair differs by
         * 2131231266 - 2131230992 = 274, while the title pair differs by 2131231274 - 2131230998 =
         * 276. One id cannot be derived from the other by an offset.
         */
        public static final int vertical_card = 2131231265;
        public static final int vertical_card_cost = 2131231266;
        public static final int vertical_card_description = 2131231267;
        public static final int vertical_card_dot = 2131231268;
        public static final int vertical_card_listen = 2131231269;
        public static final int vertical_card_logo = 2131231270;
        public static final int vertical_card_price = 2131231271;
        public static final int vertical_card_subscribed = 2131231272;
        public static final int vertical_card_tips = 2131231273;
        public static final int vertical_card_title = 2131231274;
        public static final int videoView = 2131231275;
        public static final int video_control_layout = 2131231276;
        public static final int video_duration = 2131231277;
        public static final int video_fullscreen = 2131231278;
        public static final int video_play_small = 2131231279;
        public static final int video_position = 2131231280;
        public static final int video_progress = 2131231281;
        public static final int video_seek = 2131231282;
        public static final int video_toolbar = 2131231283;
        public static final int video_view = 2131231284;
        public static final int view_cycle_dots_ll = 2131231285;
        public static final int view_cycle_vp = 2131231286;
        public static final int view_offset_helper = 2131231287;
        public static final int view_overlay = 2131231288;
        public static final int visible = 2131231289;
        public static final int web_container = 2131231290;
        public static final int web_progressbar = 2131231291;
        public static final int web_rootView = 2131231292;
        public static final int web_toolbar = 2131231293;
        public static final int web_webView = 2131231294;
        public static final int wechat = 2131231295;
        public static final int wechat_bind = 2131231296;
        public static final int wechat_desc = 2131231297;
        public static final int wechat_dxy_use_service = 2131231298;
        public static final int wechat_password = 2131231299;
        public static final int wechat_user = 2131231300;
        public static final int wechat_username = 2131231301;
        public static final int withText = 2131231302;
        /**
         * wrap (2131231303), wrap_content (2131231304) and wrapper_controls (2131231305) follow
         * the same rule as elsewhere. The bare name comes first, and '_' sorts before the 'p' that
         * begins the longer word.
         */
        public static final int wrap = 2131231303;
        public static final int wrap_content = 2131231304;
        public static final int wrapper_controls = 2131231305;
        public static final int wrapper_reset_rotate = 2131231306;
        public static final int wrapper_rotate_by_angle = 2131231307;
        public static final int wrapper_states = 2131231308;
        public static final int www = 2131231309;
        /**
         * Last and largest value, 2131231310. The largest value is 16252337 below
         * Integer.MAX_VALUE (2147483647), and all values are positive ints. Ordering comparisons
         * such as < and > on them behave as plain numeric order without sign surprises.
         */
        public static final int zoom = 2131231310;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // Runs once, when IdConstants is initialized, and the JVM completes it before any
            // other class can read the four fields. The assignment order does not matter because
            // none of them reads another. These reads are not inlined, so a changed value here
            // reaches already-compiled callers without recompiling them. The literal-initialized
            // fields keep whatever value was compiled into each caller.
            main_home = 2131231035;
            main_mine = 2131231036;
            main_purchased = 2131231037;
            main_radio_group = 2131231038;
        }
    }
}
