/*
 * Holds named int constants of the same form as Dimens: each field is public, static, final and
 * set from a literal, so the compiler inlines its value into every class that reads it, and those
 * classes must be recompiled after a change. Values rise strictly from 2131230726 to 2131231090 in
 * the alphabetical order of the names, and none overlaps the range used by Dimens.
 */
package app.resources.ids;

/**
 * Final and holding only static members. Like Dimens, it exposes no methods, so callers read the
 * fields directly.
 */
public final class Drawables {
	/**
	 * The opening run, through abc_vector_test, is consecutive from 2131230726 to 2131230811: 86
	 * names, each exactly one above the previous.
	 */
	public final static int abc_ab_share_pack_mtrl_alpha = 2131230726;
	public final static int abc_action_bar_item_background_material = 2131230727;
	public final static int abc_btn_borderless_material = 2131230728;
	public final static int abc_btn_check_material = 2131230729;
	public final static int abc_btn_check_material_anim = 2131230730;
	/**
	 * Numbered names such as _000 and _015 are ordered as text, and here that matches their
	 * numeric order. A suffix without leading zeros, such as _5 beside _015, would sort after it
	 * as text and so take the larger value.
	 */
	public final static int abc_btn_check_to_on_mtrl_000 = 2131230731;
	public final static int abc_btn_check_to_on_mtrl_015 = 2131230732;
	public final static int abc_btn_colored_material = 2131230733;
	public final static int abc_btn_default_mtrl_shape = 2131230734;
	public final static int abc_btn_radio_material = 2131230735;
	public final static int abc_btn_radio_material_anim = 2131230736;
	public final static int abc_btn_radio_to_on_mtrl_000 = 2131230737;
	public final static int abc_btn_radio_to_on_mtrl_015 = 2131230738;
	/**
	 * The two switch names, 00001 and 00012, use five digits rather than three. The width differs
	 * from the check and radio names, but the text order still gives 2131230739 before 2131230740.
	 */
	public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230739;
	public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230740;
	public final static int abc_cab_background_internal_bg = 2131230741;
	public final static int abc_cab_background_top_material = 2131230742;
	public final static int abc_cab_background_top_mtrl_alpha = 2131230743;
	public final static int abc_control_background_material = 2131230744;
	public final static int abc_dialog_material_background = 2131230745;
	public final static int abc_edit_text_material = 2131230746;
	public final static int abc_ic_ab_back_material = 2131230747;
	public final static int abc_ic_arrow_drop_right_black_24dp = 2131230748;
	public final static int abc_ic_clear_material = 2131230749;
	public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230750;
	public final static int abc_ic_go_search_api_material = 2131230751;
	public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230752;
	public final static int abc_ic_menu_cut_mtrl_alpha = 2131230753;
	public final static int abc_ic_menu_overflow_material = 2131230754;
	public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230755;
	public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230756;
	public final static int abc_ic_menu_share_mtrl_alpha = 2131230757;
	public final static int abc_ic_search_api_material = 2131230758;
	public final static int abc_ic_star_black_16dp = 2131230759;
	public final static int abc_ic_star_black_36dp = 2131230760;
	public final static int abc_ic_star_black_48dp = 2131230761;
	public final static int abc_ic_star_half_black_16dp = 2131230762;
	public final static int abc_ic_star_half_black_36dp = 2131230763;
	public final static int abc_ic_star_half_black_48dp = 2131230764;
	public final static int abc_ic_voice_search_api_material = 2131230765;
	public final static int abc_item_background_holo_dark = 2131230766;
	public final static int abc_item_background_holo_light = 2131230767;
	public final static int abc_list_divider_material = 2131230768;
	public final static int abc_list_divider_mtrl_alpha = 2131230769;
	public final static int abc_list_focused_holo = 2131230770;
	public final static int abc_list_longpressed_holo = 2131230771;
	public final static int abc_list_pressed_holo_dark = 2131230772;
	public final static int abc_list_pressed_holo_light = 2131230773;
	public final static int abc_list_selector_background_transition_holo_dark = 2131230774;
	public final static int abc_list_selector_background_transition_holo_light = 2131230775;
	public final static int abc_list_selector_disabled_holo_dark = 2131230776;
	public final static int abc_list_selector_disabled_holo_light = 2131230777;
	public final static int abc_list_selector_holo_dark = 2131230778;
	public final static int abc_list_selector_holo_light = 2131230779;
	public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230780;
	public final static int abc_popup_background_mtrl_mult = 2131230781;
	public final static int abc_ratingbar_indicator_material = 2131230782;
	public final static int abc_ratingbar_material = 2131230783;
	public final static int abc_ratingbar_small_material = 2131230784;
	public final static int abc_scrubber_control_off_mtrl_alpha = 2131230785;
	public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230786;
	public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230787;
	public final static int abc_scrubber_primary_mtrl_alpha = 2131230788;
	public final static int abc_scrubber_track_mtrl_alpha = 2131230789;
	public final static int abc_seekbar_thumb_material = 2131230790;
	public final static int abc_seekbar_tick_mark_material = 2131230791;
	public final static int abc_seekbar_track_material = 2131230792;
	/**
	 * Names mix suffixes such as mtrl_am_alpha, mtrl_alpha and material; the numbering depends
	 * only on their sort position, not on the suffix.
	 */
	public final static int abc_spinner_mtrl_am_alpha = 2131230793;
	public final static int abc_spinner_textfield_background_material = 2131230794;
	public final static int abc_switch_thumb_material = 2131230795;
	public final static int abc_switch_track_mtrl_alpha = 2131230796;
	public final static int abc_tab_indicator_material = 2131230797;
	public final static int abc_tab_indicator_mtrl_alpha = 2131230798;
	public final static int abc_text_cursor_material = 2131230799;
	public final static int abc_text_select_handle_left_mtrl_dark = 2131230800;
	public final static int abc_text_select_handle_left_mtrl_light = 2131230801;
	public final static int abc_text_select_handle_middle_mtrl_dark = 2131230802;
	public final static int abc_text_select_handle_middle_mtrl_light = 2131230803;
	public final static int abc_text_select_handle_right_mtrl_dark = 2131230804;
	public final static int abc_text_select_handle_right_mtrl_light = 2131230805;
	public final static int abc_textfield_activated_mtrl_alpha = 2131230806;
	public final static int abc_textfield_default_mtrl_alpha = 2131230807;
	public final static int abc_textfield_search_activated_mtrl_alpha = 2131230808;
	public final static int abc_textfield_search_default_mtrl_alpha = 2131230809;
	public final static int abc_textfield_search_material = 2131230810;
	public final static int abc_vector_test = 2131230811;
	/**
	 * A gap opens after 2131230811: this run starts at 2131230829, 18 higher, and covers four
	 * checkbox names up to 2131230832.
	 */
	public final static int btn_checkbox_checked_mtrl = 2131230829;
	public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230830;
	public final static int btn_checkbox_unchecked_mtrl = 2131230831;
	public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230832;
	/**
	 * The radio run starts at 2131230840 after a gap of eight and mirrors the checkbox run: two
	 * state names and two transition names in alphabetical order.
	 */
	public final static int btn_radio_off_mtrl = 2131230840;
	public final static int btn_radio_off_to_on_mtrl_animation = 2131230841;
	public final static int btn_radio_on_mtrl = 2131230842;
	public final static int btn_radio_on_to_off_mtrl_animation = 2131230843;
	/**
	 * The largest gap in the class comes before this run: from 2131230843 to 2131231040, a
	 * difference of 197. The twelve notification names then climb by one to 2131231051.
	 */
	public final static int notification_action_background = 2131231040;
	public final static int notification_bg = 2131231041;
	public final static int notification_bg_low = 2131231042;
	public final static int notification_bg_low_normal = 2131231043;
	public final static int notification_bg_low_pressed = 2131231044;
	public final static int notification_bg_normal = 2131231045;
	public final static int notification_bg_normal_pressed = 2131231046;
	public final static int notification_icon_background = 2131231047;
	public final static int notification_template_icon_bg = 2131231048;
	public final static int notification_template_icon_low_bg = 2131231049;
	public final static int notification_tile_bg = 2131231050;
	/**
	 * notify_panel sorts after every notification_ name because y follows i, so it takes the next
	 * value, 2131231051, rather than sitting elsewhere in the run.
	 */
	public final static int notify_panel_notification_icon_bg = 2131231051;
	/**
	 * The tooltip pair, dark then light, takes 2131231089 and 2131231090 after a gap of 38 from
	 * the notification run.
	 */
	public final static int tooltip_frame_dark = 2131231089;
	/**
	 * 2131231090 is the highest value in either class; any new name sorting after this one would
	 * need a larger number to keep the ascending order.
	 */
	public final static int tooltip_frame_light = 2131231090;
}
