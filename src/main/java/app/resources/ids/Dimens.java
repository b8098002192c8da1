/*
 * Holds named int constants that other code refers to by field name rather than by number; nothing
 * here computes or stores state at runtime. Every field is public, static and final and set from a
 * literal, so each is a compile-time constant that the Java compiler copies into any class that
 * reads it. A changed value therefore reaches those classes only when they are recompiled too.
 * Values rise strictly from top to bottom and follow the alphabetical order of the names, so no
 * two fields share a number.
 */
package app.resources.ids;

/**
 * Declared final so it cannot be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, yet an instance would carry no state because every member is static.
 */
public final class Dimens {
	/**
	 * The first run, from here through abc_text_size_title_material_toolbar, uses consecutive
	 * values 2131165844 to 2131165921: 78 names over 77 steps of one, with no value skipped.
	 */
	public final static int abc_action_bar_content_inset_material = 2131165844;
	public final static int abc_action_bar_content_inset_with_nav = 2131165845;
	public final static int abc_action_bar_default_height_material = 2131165846;
	public final static int abc_action_bar_default_padding_end_material = 2131165847;
	public final static int abc_action_bar_default_padding_start_material = 2131165848;
	public final static int abc_action_bar_elevation_material = 2131165849;
	public final static int abc_action_bar_icon_vertical_padding_material = 2131165850;
	public final static int abc_action_bar_overflow_padding_end_material = 2131165851;
	public final static int abc_action_bar_overflow_padding_start_material = 2131165852;
	public final static int abc_action_bar_stacked_max_height = 2131165853;
	public final static int abc_action_bar_stacked_tab_max_width = 2131165854;
	public final static int abc_action_bar_subtitle_bottom_margin_material = 2131165855;
	public final static int abc_action_bar_subtitle_top_margin_material = 2131165856;
	public final static int abc_action_button_min_height_material = 2131165857;
	public final static int abc_action_button_min_width_material = 2131165858;
	public final static int abc_action_button_min_width_overflow_material = 2131165859;
	public final static int abc_alert_dialog_button_bar_height = 2131165860;
	public final static int abc_alert_dialog_button_dimen = 2131165861;
	public final static int abc_button_inset_horizontal_material = 2131165862;
	public final static int abc_button_inset_vertical_material = 2131165863;
	public final static int abc_button_padding_horizontal_material = 2131165864;
	public final static int abc_button_padding_vertical_material = 2131165865;
	public final static int abc_cascading_menus_min_smallest_width = 2131165866;
	/**
	 * This name keeps its mixed case as written; Java field names are case-sensitive, so callers
	 * must match prefDialogWidth exactly.
	 */
	public final static int abc_config_prefDialogWidth = 2131165867;
	public final static int abc_control_corner_material = 2131165868;
	public final static int abc_control_inset_material = 2131165869;
	public final static int abc_control_padding_material = 2131165870;
	public final static int abc_dialog_corner_radius_material = 2131165871;
	public final static int abc_dialog_fixed_height_major = 2131165872;
	public final static int abc_dialog_fixed_height_minor = 2131165873;
	public final static int abc_dialog_fixed_width_major = 2131165874;
	public final static int abc_dialog_fixed_width_minor = 2131165875;
	public final static int abc_dialog_list_padding_bottom_no_buttons = 2131165876;
	public final static int abc_dialog_list_padding_top_no_title = 2131165877;
	public final static int abc_dialog_min_width_major = 2131165878;
	public final static int abc_dialog_min_width_minor = 2131165879;
	public final static int abc_dialog_padding_material = 2131165880;
	public final static int abc_dialog_padding_top_material = 2131165881;
	public final static int abc_dialog_title_divider_material = 2131165882;
	/**
	 * Dark and light variants sit side by side with adjacent values, here 2131165883 and
	 * 2131165884, because the light name sorts directly after the dark one.
	 */
	public final static int abc_disabled_alpha_material_dark = 2131165883;
	public final static int abc_disabled_alpha_material_light = 2131165884;
	public final static int abc_dropdownitem_icon_width = 2131165885;
	public final static int abc_dropdownitem_text_padding_left = 2131165886;
	public final static int abc_dropdownitem_text_padding_right = 2131165887;
	public final static int abc_edit_text_inset_bottom_material = 2131165888;
	public final static int abc_edit_text_inset_horizontal_material = 2131165889;
	public final static int abc_edit_text_inset_top_material = 2131165890;
	public final static int abc_floating_window_z = 2131165891;
	public final static int abc_list_item_height_large_material = 2131165892;
	public final static int abc_list_item_height_material = 2131165893;
	public final static int abc_list_item_height_small_material = 2131165894;
	public final static int abc_list_item_padding_horizontal_material = 2131165895;
	public final static int abc_panel_menu_list_width = 2131165896;
	public final static int abc_progress_bar_height_material = 2131165897;
	public final static int abc_search_view_preferred_height = 2131165898;
	public final static int abc_search_view_preferred_width = 2131165899;
	public final static int abc_seekbar_track_background_height_material = 2131165900;
	public final static int abc_seekbar_track_progress_height_material = 2131165901;
	public final static int abc_select_dialog_padding_start_material = 2131165902;
	public final static int abc_switch_padding = 2131165903;
	/**
	 * Because these are plain ints rather than an enum, the compiler accepts any int where one of
	 * them is expected, including a value from the Drawables class; only the field name tells
	 * callers which kind of constant they hold.
	 */
	public final static int abc_text_size_body_1_material = 2131165904;
	public final static int abc_text_size_body_2_material = 2131165905;
	public final static int abc_text_size_button_material = 2131165906;
	public final static int abc_text_size_caption_material = 2131165907;
	public final static int abc_text_size_display_1_material = 2131165908;
	public final static int abc_text_size_display_2_material = 2131165909;
	public final static int abc_text_size_display_3_material = 2131165910;
	public final static int abc_text_size_display_4_material = 2131165911;
	public final static int abc_text_size_headline_material = 2131165912;
	public final static int abc_text_size_large_material = 2131165913;
	public final static int abc_text_size_medium_material = 2131165914;
	public final static int abc_text_size_menu_header_material = 2131165915;
	public final static int abc_text_size_menu_material = 2131165916;
	public final static int abc_text_size_small_material = 2131165917;
	public final static int abc_text_size_subhead_material = 2131165918;
	public final static int abc_text_size_subtitle_material_toolbar = 2131165919;
	public final static int abc_text_size_title_material = 2131165920;
	public final static int abc_text_size_title_material_toolbar = 2131165921;
	/**
	 * A gap opens here: the previous value is 2131165921 and this one is 2131165948, 27 higher, so
	 * the numbers in between are not used by this class. The compat run then climbs by one to
	 * 2131165954.
	 */
	public final static int compat_button_inset_horizontal_material = 2131165948;
	public final static int compat_button_inset_vertical_material = 2131165949;
	public final static int compat_button_padding_horizontal_material = 2131165950;
	public final static int compat_button_padding_vertical_material = 2131165951;
	public final static int compat_control_corner_material = 2131165952;
	public final static int compat_notification_large_icon_max_height = 2131165953;
	public final static int compat_notification_large_icon_max_width = 2131165954;
	/**
	 * Another gap, from 2131165954 to 2131166005. Within a run with no gap, a new name inserted by
	 * alphabetical order would find no free value between its neighbours, so keeping the ascending
	 * order would mean renumbering the names after it.
	 */
	public final static int disabled_alpha_material_dark = 2131166005;
	public final static int disabled_alpha_material_light = 2131166006;
	/**
	 * The colored, dark and light highlight variants take 2131166014 to 2131166016, followed
	 * without a break by the hint values up to 2131166020.
	 */
	public final static int highlight_alpha_material_colored = 2131166014;
	public final static int highlight_alpha_material_dark = 2131166015;
	public final static int highlight_alpha_material_light = 2131166016;
	public final static int hint_alpha_material_dark = 2131166017;
	public final static int hint_alpha_material_light = 2131166018;
	public final static int hint_pressed_alpha_material_dark = 2131166019;
	public final static int hint_pressed_alpha_material_light = 2131166020;
	/**
	 * The notification run spans 15 names with values 2131166284 to 2131166298, consecutive
	 * throughout.
	 */
	public final static int notification_action_icon_size = 2131166284;
	public final static int notification_action_text_size = 2131166285;
	public final static int notification_big_circle_margin = 2131166286;
	public final static int notification_content_margin_start = 2131166287;
	public final static int notification_large_icon_height = 2131166288;
	public final static int notification_large_icon_width = 2131166289;
	public final static int notification_main_column_padding_top = 2131166290;
	public final static int notification_media_narrow_margin = 2131166291;
	public final static int notification_right_icon_size = 2131166292;
	public final static int notification_right_side_padding_top = 2131166293;
	public final static int notification_small_icon_background_padding = 2131166294;
	public final static int notification_small_icon_size_as_large = 2131166295;
	public final static int notification_subtext_size = 2131166296;
	public final static int notification_top_pad = 2131166297;
	public final static int notification_top_pad_large_text = 2131166298;
	/**
	 * The tooltip run spans 2131166318 to 2131166325, eight names, after a gap of 20 from the last
	 * notification value.
	 */
	public final static int tooltip_corner_radius = 2131166318;
	public final static int tooltip_horizontal_padding = 2131166319;
	public final static int tooltip_margin = 2131166320;
	public final static int tooltip_precise_anchor_extra_offset = 2131166321;
	public final static int tooltip_precise_anchor_threshold = 2131166322;
	public final static int tooltip_vertical_padding = 2131166323;
	public final static int tooltip_y_offset_non_touch = 2131166324;
	/**
	 * This is the largest value in the class, 2131166325, which is still below the smallest value
	 * in Drawables, 2131230726, so no number here is reused there.
	 */
	public final static int tooltip_y_offset_touch = 2131166325;
}
