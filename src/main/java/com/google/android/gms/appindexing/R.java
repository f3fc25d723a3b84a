package com.google.android.gms.appindexing;

public final class R {
    private R() {}
    
    public static final class attr {
        public static final int adSize = 2130903074;
        public static final int adSizes = 2130903075;
        public static final int adUnitId = 2130903076;
        public static final int circleCrop = 2130903103;
        public static final int imageAspectRatio = 2130903149;
        public static final int imageAspectRatioAdjust = 2130903150;

        private attr() {}
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131034143;
        public static final int common_signin_btn_dark_text_default = 2131034144;
        public static final int common_signin_btn_dark_text_disabled = 2131034145;
        public static final int common_signin_btn_dark_text_focused = 2131034146;
        public static final int common_signin_btn_dark_text_pressed = 2131034147;
        public static final int common_signin_btn_default_background = 2131034148;
        public static final int common_signin_btn_light_text_default = 2131034149;
        public static final int common_signin_btn_light_text_disabled = 2131034150;
        public static final int common_signin_btn_light_text_focused = 2131034151;
        public static final int common_signin_btn_light_text_pressed = 2131034152;
        public static final int common_signin_btn_text_dark = 2131034153;
        public static final int common_signin_btn_text_light = 2131034154;

        private color() {}
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165247;
        public static final int common_ic_googleplayservices = 2131165248;

        private drawable() {}
    }

    public static final class id {
        public static final int adjust_height = 2131230860;
        public static final int adjust_width = 2131230861;
        public static final int none = 2131230896;
        public static final int normal = 2131230897;
        public static final int wrap_content = 2131230946;

        private id() {}
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296260;

        private integer() {}
    }

    public static final class string {
        public static final int accept = 2131624225;
        public static final int auth_google_play_services_client_facebook_display_name = 2131624230;
        public static final int auth_google_play_services_client_google_display_name = 2131624231;
        public static final int common_android_wear_notification_needs_update_text = 2131624232;
        public static final int common_android_wear_update_text = 2131624233;
        public static final int common_android_wear_update_title = 2131624234;
        public static final int common_google_play_services_api_unavailable_text = 2131624235;
        public static final int common_google_play_services_enable_button = 2131624236;
        public static final int common_google_play_services_enable_text = 2131624237;
        public static final int common_google_play_services_enable_title = 2131624238;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131624239;
        public static final int common_google_play_services_install_button = 2131624240;
        public static final int common_google_play_services_install_text_phone = 2131624241;
        public static final int common_google_play_services_install_text_tablet = 2131624242;
        public static final int common_google_play_services_install_title = 2131624243;
        public static final int common_google_play_services_invalid_account_text = 2131624244;
        public static final int common_google_play_services_invalid_account_title = 2131624245;
        public static final int common_google_play_services_needs_enabling_title = 2131624246;
        public static final int common_google_play_services_network_error_text = 2131624247;
        public static final int common_google_play_services_network_error_title = 2131624248;
        public static final int common_google_play_services_notification_needs_update_title = 2131624249;
        public static final int common_google_play_services_notification_ticker = 2131624250;
        public static final int common_google_play_services_sign_in_failed_text = 2131624251;
        public static final int common_google_play_services_sign_in_failed_title = 2131624252;
        public static final int common_google_play_services_unknown_issue = 2131624253;
        public static final int common_google_play_services_unsupported_text = 2131624254;
        public static final int common_google_play_services_unsupported_title = 2131624255;
        public static final int common_google_play_services_update_button = 2131624256;
        public static final int common_google_play_services_update_text = 2131624257;
        public static final int common_google_play_services_update_title = 2131624258;
        public static final int common_google_play_services_updating_text = 2131624259;
        public static final int common_google_play_services_updating_title = 2131624260;
        public static final int common_open_on_phone = 2131624261;
        public static final int create_calendar_message = 2131624262;
        public static final int create_calendar_title = 2131624263;
        public static final int decline = 2131624264;
        public static final int store_picture_message = 2131624274;
        public static final int store_picture_title = 2131624275;

        private string() {}
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131689705;

        private style() {}
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{2130903074, 2130903075, 2130903076};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = new int[]{2130903103, 2130903149, 2130903150};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        private styleable() {}
    }
}
