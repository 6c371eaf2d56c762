package cn.sylatec.library.share;

public final class R {

    public static final class style {
        public static final int DialogAnimation = 2131624108;
        public static final int TextAppearance_Compat_Notification = 2131624214;
        public static final int TextAppearance_Compat_Notification_Info = 2131624215;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624216;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624217;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624218;
        public static final int TextAppearance_Compat_Notification_Media = 2131624219;
        public static final int TextAppearance_Compat_Notification_Time = 2131624220;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624221;
        public static final int TextAppearance_Compat_Notification_Title = 2131624222;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624223;
        public static final int Widget_Compat_NotificationActionContainer = 2131624343;
        public static final int Widget_Compat_NotificationActionText = 2131624344;
        public static final int Widget_Support_CoordinatorLayout = 2131624356;
        public static final int permission_PermissionActivity = 2131624357;
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] CoordinatorLayout = {R.attr.keylines, R.attr.statusBarBackground};
        public static final int[] CoordinatorLayout_Layout = {16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130903157;
        public static final int font = 2130903208;
        public static final int fontProviderAuthority = 2130903210;
        public static final int fontProviderCerts = 2130903211;
        public static final int fontProviderFetchStrategy = 2130903212;
        public static final int fontProviderFetchTimeout = 2130903213;
        public static final int fontProviderPackage = 2130903214;
        public static final int fontProviderQuery = 2130903215;
        public static final int fontStyle = 2130903216;
        public static final int fontWeight = 2130903217;
        public static final int keylines = 2130903246;
        public static final int layout_anchor = 2130903249;
        public static final int layout_anchorGravity = 2130903250;
        public static final int layout_behavior = 2130903251;
        public static final int layout_dodgeInsetEdges = 2130903295;
        public static final int layout_insetEdge = 2130903304;
        public static final int layout_keyline = 2130903305;
        public static final int statusBarBackground = 2130903409;
    }

    public static final class anim {
        public static final int slide_in_from_bottom = 2130771984;
        public static final int slide_out_to_bottom = 2130771985;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034199;
        public static final int notification_icon_bg_color = 2131034200;
        public static final int notification_material_background_media_default_color = 2131034201;
        public static final int primary_text_default_material_dark = 2131034207;
        public static final int ripple_material_light = 2131034212;
        public static final int secondary_text_default_material_dark = 2131034213;
        public static final int secondary_text_default_material_light = 2131034214;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099723;
        public static final int compat_button_inset_vertical_material = 2131099724;
        public static final int compat_button_padding_horizontal_material = 2131099725;
        public static final int compat_button_padding_vertical_material = 2131099726;
        public static final int compat_control_corner_material = 2131099727;
        public static final int notification_action_icon_size = 2131099783;
        public static final int notification_action_text_size = 2131099784;
        public static final int notification_big_circle_margin = 2131099785;
        public static final int notification_content_margin_start = 2131099786;
        public static final int notification_large_icon_height = 2131099787;
        public static final int notification_large_icon_width = 2131099788;
        public static final int notification_main_column_padding_top = 2131099789;
        public static final int notification_media_narrow_margin = 2131099790;
        public static final int notification_right_icon_size = 2131099791;
        public static final int notification_right_side_padding_top = 2131099792;
        public static final int notification_small_icon_background_padding = 2131099793;
        public static final int notification_small_icon_size_as_large = 2131099794;
        public static final int notification_subtext_size = 2131099795;
        public static final int notification_top_pad = 2131099796;
        public static final int notification_top_pad_large_text = 2131099797;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165420;
        public static final int notification_bg = 2131165421;
        public static final int notification_bg_low = 2131165422;
        public static final int notification_bg_low_normal = 2131165423;
        public static final int notification_bg_low_pressed = 2131165424;
        public static final int notification_bg_normal = 2131165425;
        public static final int notification_bg_normal_pressed = 2131165426;
        public static final int notification_icon_background = 2131165427;
        public static final int notification_template_icon_bg = 2131165428;
        public static final int notification_template_icon_low_bg = 2131165429;
        public static final int notification_tile_bg = 2131165430;
        public static final int notify_panel_notification_icon_bg = 2131165431;
        public static final int retry_btn_default = 2131165438;
        public static final int retry_btn_press = 2131165439;
        public static final int retry_btn_selector = 2131165440;
        public static final int share_copy = 2131165446;
        public static final int share_pengyou = 2131165447;
        public static final int share_qq = 2131165448;
        public static final int share_qzone = 2131165449;
        public static final int share_sina = 2131165450;
        public static final int share_weixin = 2131165451;
        public static final int share_ynot = 2131165452;
        public static final int weibosdk_common_shadow_top = 2131165535;
        public static final int weibosdk_empty_failed = 2131165536;
    }

    public static final class id {
        public static final int action0 = 2131230730;
        public static final int action_container = 2131230738;
        public static final int action_divider = 2131230740;
        public static final int action_image = 2131230741;
        public static final int action_text = 2131230748;
        public static final int actions = 2131230749;
        public static final int async = 2131230767;
        public static final int blocking = 2131230788;
        public static final int bottom = 2131230789;
        public static final int cancel_action = 2131230797;
        public static final int chronometer = 2131230804;
        public static final int end = 2131230900;
        public static final int end_padder = 2131230901;
        public static final int forever = 2131230937;
        public static final int icon = 2131230999;
        public static final int icon_group = 2131231000;
        public static final int info = 2131231016;
        public static final int italic = 2131231018;
        public static final int left = 2131231025;
        public static final int line1 = 2131231026;
        public static final int line3 = 2131231027;
        public static final int media_actions = 2131231040;
        public static final int none = 2131231055;
        public static final int normal = 2131231056;
        public static final int notification_background = 2131231057;
        public static final int notification_main_column = 2131231058;
        public static final int notification_main_column_container = 2131231059;
        public static final int right = 2131231119;
        public static final int right_icon = 2131231120;
        public static final int right_side = 2131231121;
        public static final int start = 2131231197;
        public static final int status_bar_latest_event_content = 2131231203;
        public static final int tag_transition_group = 2131231215;
        public static final int text = 2131231218;
        public static final int text2 = 2131231219;
        public static final int time = 2131231228;
        public static final int title = 2131231229;
        public static final int top = 2131231237;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296265;
    }

    public static final class layout {
        public static final int notification_action = 2131361881;
        public static final int notification_action_tombstone = 2131361882;
        public static final int notification_media_action = 2131361883;
        public static final int notification_media_cancel_action = 2131361884;
        public static final int notification_template_big_media = 2131361885;
        public static final int notification_template_big_media_custom = 2131361886;
        public static final int notification_template_big_media_narrow = 2131361887;
        public static final int notification_template_big_media_narrow_custom = 2131361888;
        public static final int notification_template_custom_big = 2131361889;
        public static final int notification_template_icon_group = 2131361890;
        public static final int notification_template_lines_media = 2131361891;
        public static final int notification_template_media = 2131361892;
        public static final int notification_template_media_custom = 2131361893;
        public static final int notification_template_part_chronometer = 2131361894;
        public static final int notification_template_part_time = 2131361895;
    }

    public static final class string {
        public static final int app_name = 2131558429;
        public static final int copy_url = 2131558433;
        public static final int dxy_share = 2131558449;
        public static final int dxy_share_cancel = 2131558450;
        public static final int dxy_share_failed = 2131558451;
        public static final int dxy_share_image_not_null = 2131558452;
        public static final int dxy_share_success = 2131558453;
        public static final int dxy_share_title_not_null = 2131558454;
        public static final int dxy_share_to = 2131558455;
        public static final int dxy_share_url_not_null = 2131558456;
        public static final int missing_parameters = 2131558563;
        public static final int permission_name_calendar = 2131558569;
        public static final int permission_name_camera = 2131558570;
        public static final int permission_name_contacts = 2131558571;
        public static final int permission_name_location = 2131558572;
        public static final int permission_name_microphone = 2131558573;
        public static final int permission_name_phone = 2131558574;
        public static final int permission_name_sensors = 2131558575;
        public static final int permission_name_sms = 2131558576;
        public static final int permission_name_storage = 2131558577;
        public static final int qq = 2131558579;
        public static final int qzone = 2131558580;
        public static final int sinaweibo = 2131558582;
        public static final int status_bar_notification_info_overflow = 2131558720;
        public static final int wechat = 2131558763;
        public static final int wechat_not_install = 2131558764;
        public static final int wechatmoments = 2131558765;
    }
}
