package com.calbevex.simpletools.common;

public final class R {

    public static final class anim {
        public static final int anim_dialog_enter = 2130968576;
        public static final int anim_dialog_exit = 2130968577;
        public static final int fade_in;
        public static final int fade_out;
        static {
            fade_in = 2130968580;
            fade_out = 2130968581;
        }
    }

    public static final class attr {
        public static final int typeface_dir = 2130771968;
    }

    public static final class color {
        public static final int background = 2131296256;
        public static final int black = 2131296263;
        public static final int border_selected = 2131296258;
        public static final int border_unselected = 2131296259;
        public static final int gray = 2131296264;
        public static final int light_gray = 2131296265;
        public static final int main_color = 2131296260;
        public static final int selector_color_blue_white = 2131296271;
        public static final int selector_color_white_bule = 2131296272;
        public static final int separator = 2131296257;
        public static final int text_repeat_week_checked = 2131296266;
        public static final int text_repeat_week_uncheck = 2131296267;
        public static final int trans_black = 2131296269;
        public static final int trans_main_color = 2131296261;
        public static final int trans_white = 2131296268;
        public static final int transparent = 2131296270;
        public static final int white = 2131296262;
    }

    public static final class dimen {
        public static final int height_button_normal = 2131361793;
        public static final int height_navigation = 2131361794;
        public static final int size_btn_delete_line = 2131361799;
        public static final int size_icon = 2131361792;
        public static final int size_indeterminate_progress = 2131361800;
        public static final int text_size_item_title = 2131361795;
        public static final int text_size_setting_content = 2131361798;
        public static final int text_size_setting_title = 2131361797;
        public static final int text_size_toast = 2131361796;
    }

    public static final class drawable {
        public static final int btn_close_ad = 2130837509;
        public static final int btn_download_blue = 2130837510;
        public static final int btn_download_white = 2130837511;
        public static final int checkbox_circle_bule = 2130837518;
        public static final int checkbox_circle_white = 2130837519;
        public static final int clock_dial_big;
        public static final int clock_hand_hour_big;
        public static final int clock_hand_minute_big;
        public static final int ic_cry = 2130837534;
        public static final int ic_notification;
        public static final int ic_notification_push;
        public static final int launcher_icon_default = 2130837540;
        public static final int loading_01 = 2130837542;
        public static final int loading_02 = 2130837543;
        public static final int loading_03 = 2130837544;
        public static final int loading_04 = 2130837545;
        public static final int loading_05 = 2130837546;
        public static final int loading_06 = 2130837547;
        public static final int loading_07 = 2130837548;
        public static final int loading_08 = 2130837549;
        public static final int loading_09 = 2130837550;
        public static final int loading_10 = 2130837551;
        public static final int loading_11 = 2130837552;
        public static final int loading_12 = 2130837553;
        public static final int loading_13 = 2130837554;
        public static final int loading_14 = 2130837555;
        public static final int loading_15 = 2130837556;
        public static final int loading_16 = 2130837557;
        public static final int loading_17 = 2130837558;
        public static final int loading_18 = 2130837559;
        public static final int navigation_back_blue = 2130837562;
        public static final int navigation_back_white = 2130837563;
        public static final int progress_animated_drawable = 2130837565;
        public static final int retangle_dialog_backgroud = 2130837567;
        public static final int retangle_gray_white = 2130837568;
        public static final int retangle_light_gray_gray = 2130837569;
        public static final int retangle_stroke_white_gray = 2130837570;
        public static final int retangle_white_gray = 2130837572;
        public static final int scrollbar_thumb_ver = 2130837573;
        public static final int selector_background_navigation_item = 2130837575;
        public static final int selector_btn_blue = 2130837576;
        public static final int selector_btn_download = 2130837578;
        public static final int selector_btn_navigation_back = 2130837580;
        public static final int selector_btn_white = 2130837585;
        public static final int selector_checkbox = 2130837588;
        public static final int selector_list_item = 2130837591;
        static {
            clock_dial_big = 2130837526;
            clock_hand_hour_big = 2130837529;
            clock_hand_minute_big = 2130837532;
            ic_notification = 2130837537;
            ic_notification_push = 2130837538;
        }
    }

    public static final class id {
        public static final int alertTitle;
        public static final int btn_close = 2131427341;
        public static final int btn_done = 2131427337;
        public static final int btn_download;
        public static final int btn_navigation_back;
        public static final int buttonPanel = 2131427428;
        public static final int cb_auto_update = 2131427345;
        public static final int contentPanel;
        public static final int custom = 2131427427;
        public static final int customPanel = 2131427426;
        public static final int et_email = 2131427347;
        public static final int et_feedback = 2131427336;
        public static final int icon;
        public static final int iv_icon;
        public static final int lay_about = 2131427334;
        public static final int lay_dialog;
        public static final int lay_feedback = 2131427332;
        public static final int lay_feedback2 = 2131427333;
        public static final int lay_offer = 2131427344;
        public static final int lay_rate = 2131427348;
        public static final int lay_remove_ad = 2131427343;
        public static final int layout_ad = 2131427340;
        public static final int lv_app;
        public static final int message;
        public static final int parentPanel;
        public static final int progress;
        public static final int scrollView = 2131427424;
        public static final int title_template = 2131427420;
        public static final int topPanel = 2131427419;
        public static final int tv_desc;
        public static final int tv_info = 2131427338;
        public static final int tv_name;
        public static final int tv_progress_info = 2131427339;
        static {
            alertTitle = 2131427422;
            btn_download = 2131427346;
            btn_navigation_back = 2131427331;
            contentPanel = 2131427423;
            icon = 2131427421;
            iv_icon = 2131427329;
            lay_dialog = 2131427349;
            lv_app = 2131427328;
            message = 2131427425;
            parentPanel = 2131427418;
            progress = 2131427335;
            tv_desc = 2131427342;
            tv_name = 2131427330;
        }
    }

    public static final class layout {
        public static final int dialog_base;
        public static final int dialog_recommend;
        public static final int dialog_remove_ad = 2130903043;
        public static final int item_market_app_list;
        public static final int layout_progress = 2130903054;
        public static final int layout_st_app_list;
        public static final int toast_text_base;
        static {
            dialog_base = 2130903040;
            dialog_recommend = 2130903042;
            item_market_app_list = 2130903046;
            layout_st_app_list = 2130903058;
            toast_text_base = 2130903060;
        }
    }

    public static final class raw {
        public static final int wqappsetting = 2131099652;
    }

    public static final class string {
        public static final int about_content = 2131165190;
        public static final int about_we = 2131165189;
        public static final int ask_exit = 2131165211;
        public static final int auto_update = 2131165203;
        public static final int checking_update;
        public static final int click_to_install;
        public static final int close;
        public static final int commit = 2131165202;
        public static final int done;
        public static final int download_failure;
        public static final int downloading;
        public static final int earn_point = 2131165215;
        public static final int error_no_email_client = 2131165188;
        public static final int error_no_market_client;
        public static final int exit;
        public static final int feedback = 2131165187;
        public static final int feedback_content = 2131165232;
        public static final int feedback_success = 2131165198;
        public static final int feedback_title = 2131165192;
        public static final int free_for_you;
        public static final int hint_email = 2131165201;
        public static final int hint_write_here = 2131165199;
        public static final int info_rate;
        public static final int info_remove_ad = 2131165214;
        public static final int info_remove_ad_failure = 2131165218;
        public static final int info_remove_ad_success;
        public static final int info_sorry = 2131165227;
        public static final int info_updatable_now;
        public static final int input_android_version = 2131165197;
        public static final int input_app_name = 2131165193;
        public static final int input_package_name = 2131165194;
        public static final int input_phone_type = 2131165196;
        public static final int input_version = 2131165195;
        public static final int intro_auto_update = 2131165204;
        public static final int more = 2131165213;
        public static final int more_app = 2131165234;
        public static final int more_setting = 2131165210;
        public static final int more_simple_tools = 2131165233;
        public static final int n_updatable;
        public static final int not_now;
        public static final int operation_success;
        public static final int opinion_box = 2131165200;
        public static final int rate;
        public static final int rate_me = 2131165220;
        public static final int remove_ad = 2131165205;
        public static final int settings = 2131165186;
        public static final int simple_tools;
        public static final int slogan = 2131165185;
        public static final int upgrade = 2131165229;
        public static final int version_newest;
        static {
            checking_update = 2131165230;
            click_to_install = 2131165208;
            close = 2131165226;
            done = 2131165219;
            download_failure = 2131165207;
            downloading = 2131165206;
            error_no_market_client = 2131165221;
            exit = 2131165212;
            free_for_you = 2131165225;
            info_rate = 2131165222;
            info_remove_ad_success = 2131165217;
            info_updatable_now = 2131165209;
            n_updatable = 2131165228;
            not_now = 2131165224;
            operation_success = 2131165216;
            rate = 2131165223;
            simple_tools = 2131165191;
            version_newest = 2131165231;
        }
    }

    public static final class style {
        public static final int AlertDialogPlus = 2131230735;
        public static final int AnimationDialog = 2131230732;
        public static final int DialogButton = 2131230736;
        public static final int DialogPlus;
        public static final int DialogWindowTitle = 2131230733;
        public static final int ListView = 2131230722;
        public static final int Separator = 2131230723;
        public static final int SeparatorVertical = 2131230724;
        public static final int SeparatorVertical_White = 2131230725;
        public static final int Separator_Light_Gray = 2131230730;
        public static final int TextAppearanceDialogWindowTitle = 2131230731;
        public static final int TextView_Normal_Black = 2131230727;
        public static final int TextView_Normal_Blue = 2131230726;
        public static final int TextView_Normal_Gray = 2131230728;
        public static final int Theme_CustomAlertDialog = 2131230737;
        public static final int indeterminate_Progress = 2131230729;
        static {
            DialogPlus = 2131230734;
        }
    }

    public static final class styleable {
        public static final int[] textviewplus = {R.attr.typeface_dir};
        public static final int textviewplus_typeface_dir = 0;
    }
}
