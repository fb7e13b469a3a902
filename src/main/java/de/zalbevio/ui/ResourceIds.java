/*
 * Maps resource names to the integer ids the Android resource system uses, grouped by resource
 * type into three nested classes of int constants that code such as WebViewFragment passes to
 * inflate and findViewById. Each id packs a package byte, 0x7f, a type byte and a 16-bit entry
 * index, so every value in a class shares one prefix: 0x7f0c for strings, 0x7f0a for layouts,
 * 0x7f08 for views. Most fields are compile-time constants; a few are blank finals filled in by
 * each class's static block, which changes how callers see them.
 */
package de.zalbevio.ui;

/**
 * Resource ids of the app's strings, layouts and views.
 */
public final class ResourceIds
{
	/**
	 * String resource ids, all with prefix 0x7f0c; the low 16 bits are the entry index, so
	 * abc_search_hint at 0x7f0c0015 is entry 21. Values rise as the names go in ASCII order, and
	 * they must equal the ids the build gave the packaged strings, or Resources lookups return a
	 * different string or throw Resources.NotFoundException.
	 */
	public static final class StringIds
	{
		/**
		 * O_selected comes first because uppercase letters sort before lowercase in ASCII, which
		 * keeps its value, 0x7f0c0000, below every abc_ entry.
		 */
		public static final int	O_selected											= 0x7f0c0000;
		/**
		 * The abc_ ids run without a gap from 0x7f0c0001 to 0x7f0c001d, 29 entries, so within this
		 * run an entry's index equals its position in the list.
		 */
		public static final int	abc_action_bar_home_description						= 0x7f0c0001;
		public static final int	abc_action_bar_up_description						= 0x7f0c0002;
		public static final int	abc_action_menu_overflow_description				= 0x7f0c0003;
		public static final int	abc_action_mode_done								= 0x7f0c0004;
		public static final int	abc_activity_chooser_view_see_all					= 0x7f0c0005;
		public static final int	abc_activitychooserview_choose_application			= 0x7f0c0006;
		public static final int	abc_capital_off										= 0x7f0c0007;
		public static final int	abc_capital_on										= 0x7f0c0008;
		/**
		 * The eleven font family names from 0x7f0c0009 to 0x7f0c0013 follow the same ascending
		 * order, with display_1 to display_4 taking consecutive ids.
		 */
		public static final int	abc_font_family_body_1_material						= 0x7f0c0009;
		public static final int	abc_font_family_body_2_material						= 0x7f0c000a;
		public static final int	abc_font_family_button_material						= 0x7f0c000b;
		public static final int	abc_font_family_caption_material					= 0x7f0c000c;
		public static final int	abc_font_family_display_1_material					= 0x7f0c000d;
		public static final int	abc_font_family_display_2_material					= 0x7f0c000e;
		public static final int	abc_font_family_display_3_material					= 0x7f0c000f;
		public static final int	abc_font_family_display_4_material					= 0x7f0c0010;
		public static final int	abc_font_family_headline_material					= 0x7f0c0011;
		public static final int	abc_font_family_menu_material						= 0x7f0c0012;
		public static final int	abc_font_family_subhead_material					= 0x7f0c0013;
		public static final int	abc_font_family_title_material						= 0x7f0c0014;
		public static final int	abc_search_hint										= 0x7f0c0015;
		public static final int	abc_searchview_description_clear					= 0x7f0c0016;
		public static final int	abc_searchview_description_query					= 0x7f0c0017;
		public static final int	abc_searchview_description_search					= 0x7f0c0018;
		public static final int	abc_searchview_description_submit					= 0x7f0c0019;
		public static final int	abc_searchview_description_voice					= 0x7f0c001a;
		public static final int	abc_shareactionprovider_share_with					= 0x7f0c001b;
		public static final int	abc_shareactionprovider_share_with_application		= 0x7f0c001c;
		public static final int	abc_toolbar_collapse_description					= 0x7f0c001d;
		/**
		 * Past the abc_ run the values skip: accept is 0x7f0c001f after 0x7f0c001d, and
		 * appbar_scrolling_view_behavior jumps to 0x7f0c0025, so a new entry's id cannot be found
		 * by adding one to a neighbour.
		 */
		public static final int	accept												= 0x7f0c001f;
		public static final int	appbar_scrolling_view_behavior						= 0x7f0c0025;
		public static final int	bottom_sheet_behavior								= 0x7f0c0027;
		public static final int	character_counter_pattern							= 0x7f0c0028;
		public static final int	close												= 0x7f0c0029;
		public static final int	decline												= 0x7f0c002d;
		public static final int	delete												= 0x7f0c002e;
		public static final int	edit												= 0x7f0c0031;
		public static final int	edit_name											= 0x7f0c0032;
		/**
		 * i_accept and i_do_not_accept take consecutive ids, 0x7f0c0040 and 0x7f0c0041, just below
		 * license_agreement at 0x7f0c0042.
		 */
		public static final int	i_accept											= 0x7f0c0040;
		public static final int	i_do_not_accept										= 0x7f0c0041;
		/**
		 * A blank final with no value here: it is assigned once in the static block below, so it
		 * is not a compile-time constant and cannot serve as a switch case label or annotation
		 * value.
		 */
		public static final int	license_agreement;
		public static final int	open												= 0x7f0c0046;
		public static final int	password_toggle_content_description					= 0x7f0c004a;
		/**
		 * The four path_password ids occupy 0x7f0c004b through 0x7f0c004e in name order.
		 */
		public static final int	path_password_eye									= 0x7f0c004b;
		public static final int	path_password_eye_mask_strike_through				= 0x7f0c004c;
		public static final int	path_password_eye_mask_visible						= 0x7f0c004d;
		public static final int	path_password_strike_through						= 0x7f0c004e;
		/**
		 * Also a blank final, set to 0x7f0c005a in the static block, one below quit at 0x7f0c005b,
		 * which keeps the name order intact.
		 */
		public static final int	privacy_policy;
		public static final int	quit												= 0x7f0c005b;
		public static final int	search_menu_title									= 0x7f0c0065;
		public static final int	status_bar_notification_info_overflow				= 0x7f0c0068;

		/**
		 * Runs once when StringIds is initialized; Java requires each blank final above to be
		 * assigned exactly once here, so deleting or repeating a line stops the class from
		 * compiling.
		 */
		static
		{
			// Because these two values are read from StringIds at run time rather than copied into
			// callers at compile time, changing them takes effect without recompiling the classes
			// that use them, unlike the literal constants above.
			license_agreement = 0x7f0c0042;
			privacy_policy = 0x7f0c005a;
		}
	}
	
	/**
	 * Layout resource ids, all with prefix 0x7f0a, in the same ascending name order;
	 * WebViewFragment passes webview from here to LayoutInflater.inflate.
	 */
	public static final class LayoutIds
	{
		/**
		 * The abc_ layouts run without a gap from 0x7f0a0000 to 0x7f0a001a, 27 entries.
		 */
		public final static int	abc_action_bar_title_item							= 0x7f0a0000;
		public final static int	abc_action_bar_up_container							= 0x7f0a0001;
		public final static int	abc_action_menu_item_layout							= 0x7f0a0002;
		public final static int	abc_action_menu_layout								= 0x7f0a0003;
		public final static int	abc_action_mode_bar									= 0x7f0a0004;
		public final static int	abc_action_mode_close_item_material					= 0x7f0a0005;
		public final static int	abc_activity_chooser_view							= 0x7f0a0006;
		public final static int	abc_activity_chooser_view_list_item					= 0x7f0a0007;
		public final static int	abc_alert_dialog_button_bar_material				= 0x7f0a0008;
		public final static int	abc_alert_dialog_material							= 0x7f0a0009;
		public final static int	abc_alert_dialog_title_material						= 0x7f0a000a;
		public final static int	abc_dialog_title_material							= 0x7f0a000b;
		public final static int	abc_expanded_menu_layout							= 0x7f0a000c;
		public final static int	abc_list_menu_item_checkbox							= 0x7f0a000d;
		public final static int	abc_list_menu_item_icon								= 0x7f0a000e;
		public final static int	abc_list_menu_item_layout							= 0x7f0a000f;
		public final static int	abc_list_menu_item_radio							= 0x7f0a0010;
		public final static int	abc_popup_menu_header_item_layout					= 0x7f0a0011;
		public final static int	abc_popup_menu_item_layout							= 0x7f0a0012;
		public final static int	abc_screen_content_include							= 0x7f0a0013;
		public final static int	abc_screen_simple									= 0x7f0a0014;
		public final static int	abc_screen_simple_overlay_action_mode				= 0x7f0a0015;
		public final static int	abc_screen_toolbar									= 0x7f0a0016;
		public final static int	abc_search_dropdown_item_icons_2line				= 0x7f0a0017;
		public final static int	abc_search_view										= 0x7f0a0018;
		public final static int	abc_select_dialog_material							= 0x7f0a0019;
		public final static int	abc_tooltip											= 0x7f0a001a;
		/**
		 * Shares its name with ViewIds.adfree, and even its entry index 0x1c, yet 0x7f0a001c and
		 * 0x7f08001c differ in the type byte, so the two are separate ids and the nested classes
		 * keep the names apart.
		 */
		public final static int	adfree												= 0x7f0a001c;
		/**
		 * The design_ layouts take consecutive ids from 0x7f0a001e to 0x7f0a002b, 14 entries.
		 */
		public final static int	design_bottom_navigation_item						= 0x7f0a001e;
		public final static int	design_bottom_sheet_dialog							= 0x7f0a001f;
		public final static int	design_layout_snackbar								= 0x7f0a0020;
		public final static int	design_layout_snackbar_include						= 0x7f0a0021;
		public final static int	design_layout_tab_icon								= 0x7f0a0022;
		public final static int	design_layout_tab_text								= 0x7f0a0023;
		public final static int	design_menu_item_action_area						= 0x7f0a0024;
		public final static int	design_navigation_item								= 0x7f0a0025;
		public final static int	design_navigation_item_header						= 0x7f0a0026;
		public final static int	design_navigation_item_separator					= 0x7f0a0027;
		public final static int	design_navigation_item_subheader					= 0x7f0a0028;
		public final static int	design_navigation_menu								= 0x7f0a0029;
		public final static int	design_navigation_menu_item							= 0x7f0a002a;
		public final static int	design_text_input_password_icon						= 0x7f0a002b;
		/**
		 * frag_license_and_pp, frag_logs_list, log_item, ns_dlg_enter_name and webview are the
		 * five blank finals of this class; their values, 0x7f0a002c, 0x7f0a002d, 0x7f0a0031,
		 * 0x7f0a0041 and 0x7f0a0049, come from the static block and still fit the ascending order.
		 */
		public final static int	frag_license_and_pp;
		public final static int	frag_logs_list;
		public static final int	log_item;
		/**
		 * The notification_ layouts run from 0x7f0a0032 to 0x7f0a0040 without a gap, right after
		 * log_item at 0x7f0a0031.
		 */
		public final static int	notification_action									= 0x7f0a0032;
		public final static int	notification_action_tombstone						= 0x7f0a0033;
		public final static int	notification_media_action							= 0x7f0a0034;
		public final static int	notification_media_cancel_action					= 0x7f0a0035;
		public final static int	notification_template_big_media						= 0x7f0a0036;
		public final static int	notification_template_big_media_custom				= 0x7f0a0037;
		public final static int	notification_template_big_media_narrow				= 0x7f0a0038;
		public final static int	notification_template_big_media_narrow_custom		= 0x7f0a0039;
		public final static int	notification_template_custom_big					= 0x7f0a003a;
		public final static int	notification_template_icon_group					= 0x7f0a003b;
		public final static int	notification_template_lines_media					= 0x7f0a003c;
		public final static int	notification_template_media							= 0x7f0a003d;
		public final static int	notification_template_media_custom					= 0x7f0a003e;
		public final static int	notification_template_part_chronometer				= 0x7f0a003f;
		public final static int	notification_template_part_time						= 0x7f0a0040;
		public static final int	ns_dlg_enter_name;
		/**
		 * The select_dialog_ layouts and support_simple_spinner_dropdown_item take 0x7f0a0045 to
		 * 0x7f0a0048, leaving webview at 0x7f0a0049 as the highest layout id.
		 */
		public static final int	select_dialog_item_material							= 0x7f0a0045;
		public static final int	select_dialog_multichoice_material					= 0x7f0a0046;
		public static final int	select_dialog_singlechoice_material					= 0x7f0a0047;
		public static final int	support_simple_spinner_dropdown_item				= 0x7f0a0048;
		/**
		 * Inflated by WebViewFragment as its whole view; the WebView inside it is then found with
		 * ViewIds.webview, a different id of the view type.
		 */
		public final static int	webview;

		/**
		 * Fills the five blank finals when LayoutIds is initialized; reading only a literal
		 * constant such as abc_tooltip does not trigger this block, since its value is inlined at
		 * compile time.
		 */
		static
		{
			frag_license_and_pp = 0x7f0a002c;
			frag_logs_list = 0x7f0a002d;
			log_item = 0x7f0a0031;
			ns_dlg_enter_name = 0x7f0a0041;
			webview = 0x7f0a0049;
		}
	}
	
	/**
	 * View ids used with findViewById, all with prefix 0x7f08 and starting at 0x7f080006 with
	 * action0; the same name-order rule holds, with many gaps between neighbours.
	 */
	public static final class ViewIds
	{
		/**
		 * action0 sorts before action_bar because the digit 0 precedes the underscore in ASCII,
		 * which is why it holds the lower id.
		 */
		public final static int	action0										= 0x7f080006;
		public final static int	action_bar									= 0x7f080007;
		public final static int	action_bar_activity_content					= 0x7f080008;
		public final static int	action_bar_container						= 0x7f080009;
		public final static int	action_bar_root								= 0x7f08000a;
		public final static int	action_bar_spinner							= 0x7f08000b;
		public final static int	action_bar_subtitle							= 0x7f08000c;
		public final static int	action_bar_title							= 0x7f08000d;
		public final static int	action_container							= 0x7f08000e;
		public final static int	action_context_bar							= 0x7f08000f;
		public final static int	action_divider								= 0x7f080010;
		public final static int	action_image								= 0x7f080011;
		public final static int	action_menu_divider							= 0x7f080012;
		public final static int	action_menu_presenter						= 0x7f080013;
		public final static int	action_mode_bar								= 0x7f080014;
		public final static int	action_mode_bar_stub						= 0x7f080015;
		public final static int	action_mode_close_button					= 0x7f080016;
		public final static int	action_text									= 0x7f080017;
		/**
		 * actions follows action_text, 0x7f080017, and gets 0x7f080018 because the underscore
		 * sorts before the letter s.
		 */
		public final static int	actions										= 0x7f080018;
		public final static int	activity_chooser_view_content				= 0x7f080019;
		public final static int	add											= 0x7f08001b;
		/**
		 * Same entry index, 0x1c, as LayoutIds.adfree but a different type byte.
		 */
		public final static int	adfree										= 0x7f08001c;
		public final static int	alertTitle									= 0x7f08001d;
		public final static int	async										= 0x7f080022;
		public final static int	auto										= 0x7f080023;
		public final static int	blocking									= 0x7f080025;
		public final static int	bottom										= 0x7f080026;
		/**
		 * bt_no and bt_yes are blank finals given 0x7f080027 and 0x7f080028 in the static block,
		 * directly after bottom at 0x7f080026.
		 */
		public final static int	bt_no;
		public final static int	bt_yes;
		public final static int	buttonPanel									= 0x7f08002b;
		public final static int	cancel_action								= 0x7f08002c;
		public final static int	center										= 0x7f08002e;
		public final static int	checkbox									= 0x7f080031;
		public final static int	chronometer									= 0x7f080032;
		public final static int	container									= 0x7f080036;
		public final static int	contentPanel								= 0x7f080037;
		public final static int	coordinator									= 0x7f080038;
		public final static int	custom										= 0x7f08003a;
		public final static int	customPanel									= 0x7f08003b;
		public final static int	decor_content_parent						= 0x7f08003c;
		public final static int	default_activity_button						= 0x7f08003d;
		public final static int	design_bottom_sheet							= 0x7f08003e;
		public final static int	design_menu_item_action_area				= 0x7f08003f;
		public final static int	design_menu_item_action_area_stub			= 0x7f080040;
		public final static int	design_menu_item_text						= 0x7f080041;
		public final static int	design_navigation_view						= 0x7f080042;
		public final static int	edit_query									= 0x7f080045;
		public final static int	end											= 0x7f080047;
		public final static int	end_padder									= 0x7f080048;
		/**
		 * Blank final set to 0x7f08004c below; it sits between end_padder at 0x7f080048 and
		 * expand_activities_button at 0x7f08004e.
		 */
		public final static int	et_name;
		public final static int	expand_activities_button					= 0x7f08004e;
		public final static int	expanded_menu								= 0x7f08004f;
		public final static int	fill										= 0x7f080050;
		public final static int	fixed										= 0x7f080053;
		public final static int	forever										= 0x7f080055;
		public final static int	ghost_view									= 0x7f080056;
		public final static int	home										= 0x7f080057;
		public final static int	icon										= 0x7f080059;
		public final static int	icon_group									= 0x7f08005a;
		public final static int	image										= 0x7f08005c;
		public final static int	info										= 0x7f08005f;
		public final static int	italic										= 0x7f080060;
		public final static int	item_touch_helper_previous_elevation		= 0x7f080061;
		public final static int	largeLabel									= 0x7f080068;
		public final static int	left										= 0x7f080069;
		public final static int	line1										= 0x7f08006a;
		public final static int	line3										= 0x7f08006b;
		/**
		 * listMode, 0x7f08006c, comes before list_item, 0x7f08006d, since uppercase M sorts before
		 * the underscore in ASCII.
		 */
		public final static int	listMode									= 0x7f08006c;
		public final static int	list_item									= 0x7f08006d;
		public final static int	masked										= 0x7f080070;
		public final static int	media_actions								= 0x7f080071;
		public final static int	message										= 0x7f080072;
		public final static int	mini										= 0x7f080074;
		public final static int	multiply									= 0x7f080075;
		public final static int	navigation_header_container					= 0x7f080078;
		public final static int	none										= 0x7f08007a;
		public final static int	normal										= 0x7f08007b;
		public final static int	notification_background						= 0x7f08007c;
		public final static int	notification_main_column					= 0x7f08007d;
		public final static int	notification_main_column_container			= 0x7f08007e;
		public final static int	parallax									= 0x7f08007f;
		public final static int	parentPanel									= 0x7f080080;
		public final static int	parent_matrix								= 0x7f080081;
		public final static int	pin											= 0x7f080082;
		public final static int	progress_circular							= 0x7f080083;
		public final static int	progress_horizontal							= 0x7f080084;
		public final static int	radio										= 0x7f080085;
		public final static int	right										= 0x7f080087;
		public final static int	right_icon									= 0x7f080088;
		public final static int	right_side									= 0x7f080089;
		public final static int	save_image_matrix							= 0x7f08008b;
		public final static int	save_non_transition_alpha					= 0x7f08008c;
		public final static int	save_scale_type								= 0x7f08008d;
		public final static int	screen										= 0x7f08008e;
		/**
		 * The scroll ids show the same rule: scrollIndicatorDown, scrollIndicatorUp and
		 * scrollView, with uppercase letters after scroll, all precede scrollable.
		 */
		public final static int	scrollIndicatorDown							= 0x7f080090;
		public final static int	scrollIndicatorUp							= 0x7f080091;
		public final static int	scrollView									= 0x7f080092;
		public final static int	scrollable									= 0x7f080093;
		public final static int	search_badge								= 0x7f080095;
		public final static int	search_bar									= 0x7f080096;
		public final static int	search_button								= 0x7f080097;
		public final static int	search_close_btn							= 0x7f080098;
		public final static int	search_edit_frame							= 0x7f080099;
		public final static int	search_go_btn								= 0x7f08009a;
		public final static int	search_mag_icon								= 0x7f08009b;
		public final static int	search_plate								= 0x7f08009c;
		public final static int	search_src_text								= 0x7f08009d;
		public final static int	search_voice_btn							= 0x7f08009e;
		public final static int	select_dialog_listview						= 0x7f08009f;
		public final static int	shortcut									= 0x7f0800a0;
		public final static int	smallLabel									= 0x7f0800a9;
		public final static int	snackbar_action								= 0x7f0800aa;
		public final static int	snackbar_text								= 0x7f0800ab;
		public final static int	spacer										= 0x7f0800ad;
		public final static int	split_action_bar							= 0x7f0800ae;
		public final static int	src_atop									= 0x7f0800af;
		public final static int	src_in										= 0x7f0800b0;
		public final static int	src_over									= 0x7f0800b1;
		public final static int	start										= 0x7f0800b2;
		public final static int	status_bar_latest_event_content				= 0x7f0800b3;
		public final static int	submenuarrow								= 0x7f0800b4;
		public final static int	submit_area									= 0x7f0800b5;
		public final static int	tabMode										= 0x7f0800b6;
		/**
		 * tablayout follows tabMode, 0x7f0800b6, for the same uppercase-first reason, taking
		 * 0x7f0800b7.
		 */
		public static final int	tablayout									= 0x7f0800b7;
		public final static int	tag_transition_group						= 0x7f0800b8;
		public final static int	text										= 0x7f0800b9;
		public final static int	text2										= 0x7f0800ba;
		public final static int	textSpacerNoButtons							= 0x7f0800bb;
		public final static int	textSpacerNoTitle							= 0x7f0800bc;
		public final static int	text_input_password_toggle					= 0x7f0800bd;
		/**
		 * textinput_counter follows text_input_password_toggle because the underscore sorts before
		 * the letter i.
		 */
		public final static int	textinput_counter							= 0x7f0800be;
		public final static int	textinput_error								= 0x7f0800bf;
		public final static int	time										= 0x7f0800c1;
		public final static int	title										= 0x7f0800c2;
		public final static int	titleDividerNoCustom						= 0x7f0800c3;
		public final static int	title_template								= 0x7f0800c4;
		public final static int	top											= 0x7f0800c6;
		public final static int	topPanel									= 0x7f0800c7;
		public final static int	touch_outside								= 0x7f0800c9;
		public final static int	transition_current_scene					= 0x7f0800ca;
		public final static int	transition_layout_save						= 0x7f0800cb;
		public final static int	transition_position							= 0x7f0800cc;
		public final static int	transition_scene_layoutid_cache				= 0x7f0800cd;
		public final static int	transition_transform						= 0x7f0800ce;
		/**
		 * tv_date, tv_text and tv_type are blank finals set in the static block to 0x7f0800cf,
		 * 0x7f0800d1 and 0x7f0800d2, so their values are read from ViewIds at run time.
		 */
		public final static int	tv_date;
		public final static int	tv_text;
		public final static int	tv_type;
		public final static int	uniform										= 0x7f0800d3;
		public final static int	up											= 0x7f0800d4;
		public final static int	view_offset_helper							= 0x7f0800dc;
		/**
		 * Blank final, 0x7f0800dd once the static block runs, between view_offset_helper and
		 * visible.
		 */
		public static final int	viewpager;
		public final static int	visible										= 0x7f0800de;
		/**
		 * Looked up by WebViewFragment inside the inflated LayoutIds.webview layout; a blank final
		 * set to 0x7f0800df below, distinct from the layout id 0x7f0a0049 of the same name.
		 */
		public final static int	webview;
		/**
		 * wrap_content, at 0x7f0800e1, is the highest view id in the class.
		 */
		public final static int	wrap_content								= 0x7f0800e1;

		/**
		 * Assigns the eight blank finals of ViewIds, each exactly once, when the class is first
		 * initialized.
		 */
		static
		{
			bt_no = 0x7f080027;
			bt_yes = 0x7f080028;
			et_name = 0x7f08004c;
			tv_date = 0x7f0800cf;
			tv_text = 0x7f0800d1;
			tv_type = 0x7f0800d2;
			viewpager = 0x7f0800dd;
			webview = 0x7f0800df;
		}
	}
}
