package com.quatatec.jpush;

public final class R {
	private R() {
	}

	public static final class string {
		public static final int jg_channel_name_p_default = 2131689703;
		public static final int jg_channel_name_p_high = 2131689704;
		public static final int jg_channel_name_p_low = 2131689705;
		public static final int jg_channel_name_p_min = 2131689706;
		public static final int push_cat_body = 2131689857;
		public static final int push_cat_head = 2131689858;

		// app default string
		public static final int app_name = 2131689548;
		public static final int hms_abort = 2131689666;
		public static final int hms_abort_message = 2131689667;
		public static final int hms_base_google = 2131689668;
		public static final int hms_base_vmall = 2131689669;
		public static final int hms_bindfaildlg_message = 2131689670;
		public static final int hms_bindfaildlg_title = 2131689671;
		public static final int hms_cancel = 2131689672;
		public static final int hms_check_failure = 2131689673;
		public static final int hms_check_no_update = 2131689674;
		public static final int hms_checking = 2131689675;
		public static final int hms_confirm = 2131689676;
		public static final int hms_download_failure = 2131689677;
		public static final int hms_download_no_space = 2131689678;
		public static final int hms_download_retry = 2131689679;
		public static final int hms_downloading = 2131689680;
		public static final int hms_downloading_loading = 2131689681;
		public static final int hms_downloading_new = 2131689682;
		public static final int hms_gamebox_name = 2131689683;
		public static final int hms_install = 2131689684;
		public static final int hms_install_message = 2131689685;
		public static final int hms_push_channel = 2131689686;
		public static final int hms_push_google = 2131689687;
		public static final int hms_push_vmall = 2131689688;
		public static final int hms_retry = 2131689689;
		public static final int hms_update = 2131689690;
		public static final int hms_update_continue = 2131689691;
		public static final int hms_update_message = 2131689692;
		public static final int hms_update_message_new = 2131689693;
		public static final int hms_update_nettype = 2131689694;
		public static final int hms_update_title = 2131689695;
		public static final int system_default_channel = 2131689870;

		public static final int upsdk_app_dl_installing = 2131689975;
		public static final int upsdk_app_download_info_new = 2131689976;
		public static final int upsdk_app_size = 2131689977;
		public static final int upsdk_app_version = 2131689978;
		public static final int upsdk_cancel = 2131689979;
		public static final int upsdk_checking_update_prompt = 2131689980;
		public static final int upsdk_choice_update = 2131689981;
		public static final int upsdk_connect_server_fail_prompt_toast = 2131689982;
		public static final int upsdk_detail = 2131689983;
		public static final int upsdk_getting_message_fail_prompt_toast = 2131689984;
		public static final int upsdk_install = 2131689985;
		public static final int upsdk_no_available_network_prompt_toast = 2131689986;
		public static final int upsdk_ota_app_name = 2131689987;
		public static final int upsdk_ota_cancel = 2131689988;
		public static final int upsdk_ota_force_cancel_new = 2131689989;
		public static final int upsdk_ota_notify_updatebtn = 2131689990;
		public static final int upsdk_ota_title = 2131689991;
		public static final int upsdk_storage_utils = 2131689992;
		public static final int upsdk_store_url = 2131689993;
		public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131689994;
		public static final int upsdk_third_app_dl_install_failed = 2131689995;
		public static final int upsdk_third_app_dl_sure_cancel_download = 2131689996;
		public static final int upsdk_update_check_no_new_version = 2131689997;
		public static final int upsdk_updating = 2131689998;

		private string() {
		}
	}
	
	public static final class layout {
		public static final int jpush_inapp_banner = 2131427470;
		public static final int jpush_popwin_layout = 2131427471;
		public static final int jpush_webview_layout = 2131427472;
		public static final int push_notification = 2131427801;
		public static final int push_notification_large = 2131427802;
		public static final int push_notification_middle = 2131427803;
		public static final int activity_endisable_service = 2131427359;

		// sdk default layout
		public static final int hms_download_progress = 2131427459;
		public static final int upsdk_app_dl_progress_dialog = 2131427902;
		public static final int upsdk_ota_update_view = 2131427903;

		private layout() {
		}
	}
	
	public static final class id {
		public static final int actionbarLayoutId = 2131230788;
		public static final int banner_body = 2131230821;
		public static final int banner_content_root = 2131230823;
		public static final int banner_image = 2131230824;
		public static final int banner_image_only = 2131230825;
		public static final int banner_root = 2131230827;
		public static final int banner_text_container = 2131230828;
		public static final int banner_title = 2131230829;
		public static final int hms_message_text = 2131231048;
		public static final int hms_progress_bar = 2131231049;
		public static final int hms_progress_text = 2131231050;
		public static final int imgRichpushBtnBack = 2131231075;
		public static final int imgView = 2131231076;
		public static final int popLayoutId = 2131231899;
		public static final int push_notification_banner_icon = 2131231932;
		public static final int push_notification_banner_img = 2131231933;
		public static final int push_notification_banner_layout = 2131231934;
		public static final int push_notification_big_icon = 2131231935;
		public static final int push_notification_content = 2131231936;
		public static final int push_notification_content_one_line = 2131231937;
		public static final int push_notification_date = 2131231938;
		public static final int push_notification_dot = 2131231939;
		public static final int push_notification_fb_content = 2131231940;
		public static final int push_notification_fb_content_no_like1 = 2131231941;
		public static final int push_notification_fb_content_no_like2 = 2131231942;
		public static final int push_notification_fb_content_no_like3 = 2131231943;
		public static final int push_notification_fb_content_no_like4 = 2131231944;
		public static final int push_notification_for_bottom_margin = 2131231945;
		public static final int push_notification_header_expand = 2131231946;
		public static final int push_notification_header_neg_fb = 2131231947;
		public static final int push_notification_layout_lefttop = 2131231948;
		public static final int push_notification_layout_time = 2131231949;
		public static final int push_notification_main_layout = 2131231950;
		public static final int push_notification_null = 2131231951;
		public static final int push_notification_small_icon = 2131231952;
		public static final int push_notification_style_1 = 2131231953;
		public static final int push_notification_style_1_banner_icon = 2131231954;
		public static final int push_notification_style_1_big_icon = 2131231955;
		public static final int push_notification_style_1_content = 2131231956;
		public static final int push_notification_style_1_date = 2131231957;
		public static final int push_notification_style_1_main_layout = 2131231958;
		public static final int push_notification_style_1_title = 2131231959;
		public static final int push_notification_style_default = 2131231960;
		public static final int push_notification_sub_title = 2131231961;
		public static final int push_notification_title = 2131231962;
		public static final int push_root_view = 2131231963;
		public static final int rlRichpushTitleBar = 2131231987;
		public static final int tvRichpushTitle = 2131232389;
		public static final int wvPopwin = 2131232567;
		public static final int fullWebView = 2131231003;
		public static final int cancel_bg = 2131230872;

		// sdk default id
		public static final int action = 2131230769;
		public static final int allsize_textview = 2131230803;
		public static final int appsize_textview = 2131230813;
		public static final int cancel_imageview = 2131230874;
		public static final int content_layout = 2131230909;
		public static final int content_textview = 2131230912;
		public static final int divider = 2131230957;
		public static final int download_info_progress = 2131230959;
		public static final int enable_service_text = 2131230977;
		public static final int layout_version_2 = 2131231701;
		public static final int name_layout = 2131231857;
		public static final int name_textview = 2131231858;
		public static final int pushPrograssBar = 2131231931;
		public static final int scroll_layout = 2131232004;
		public static final int size_layout = 2131232028;
		public static final int third_app_dl_progress_text = 2131232123;
		public static final int third_app_dl_progressbar = 2131232124;
		public static final int third_app_warn_text = 2131232125;
		public static final int v21 = 2131232529;
		public static final int version_layout = 2131232532;
		public static final int version_textview = 2131232533;

		private id() {
		}
	}
	
	public static final class drawable {
		public static final int jpush_ic_action_cancle = 2131165584;
		public static final int jpush_ic_action_close = 2131165585;
		public static final int jpush_ic_action_close2 = 2131165586;
		public static final int jpush_ic_richpush_actionbar_back = 2131165587;
		public static final int jpush_ic_richpush_actionbar_divider = 2131165588;
		public static final int jpush_richpush_btn_selector = 2131165589;
		public static final int jpush_richpush_progressbar = 2131165590;

		// sdk default drawable
		public static final int upsdk_btn_emphasis_normal_layer = 2131166174;
		public static final int upsdk_cancel_bg = 2131166175;
		public static final int upsdk_cancel_normal = 2131166176;
		public static final int upsdk_cancel_pressed_bg = 2131166177;
		public static final int upsdk_third_download_bg = 2131166178;
		public static final int upsdk_update_all_button = 2131166179;

		private drawable() {
		}
	}

	public static final class style{
		public static final int MyDialogStyle = 2131755272;

		// sdk default style
		public static final int upsdkDlDialog = 2131755786;

		private style() {
		}
	}

	public static final class dimen{
		// sdk default dimen
		public static final int margin_l = 2131100097;
		public static final int margin_m = 2131100098;
		public static final int margin_xs = 2131100099;
		public static final int emui_master_body_2 = 2131099956;
		public static final int emui_master_subtitle = 2131099957;

		private dimen() {
		}
	}

	public static final class color{
		public static final int upsdk_blue_text_007dff = 2131034729;
		public static final int upsdk_category_button_select_pressed = 2131034730;
		public static final int upsdk_white = 2131034731;
		public static final int emui_color_gray_1 = 2131034310;
		public static final int emui_color_gray_10 = 2131034311;
		public static final int emui_color_gray_7 = 2131034312;

		private color() {
		}
	}
}
