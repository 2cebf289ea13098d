/*
 * Integer resource ids for the app's strings, mostly settings titles and summaries;
 * ThemeChangeListener reads settings_select_theme_summary. The values must match the app's
 * generated resources.
 */
package rel2d.panoptica.wallpaper;

public final class StringResources {
	/** application name */
	public static final int app_name = 2131165184;
	
	/**
	 * getString with an id that has no matching resource throws, so changing a value here breaks
	 * the lookups that use it.
	 */
	public final static int prefs_name = 2131165185;

	/** Buy Url */
	public final static int buy_url = 2131165186;

	/** Vote Url */
	public final static int vote_url = 2131165187;

	/** other apps url */
	public final static int other_apps_url = 2131165188;

	public final static int settings_title = 2131165189;

	public final static int settings_select_theme = 2131165190;

	public final static int settings_select_theme_summary = 2131165191;

	public final static int settings_energy_save_title = 2131165192;

	public final static int settings_energy_save_summary_on = 2131165193;

	public final static int settings_energy_save_summary_off = 2131165194;

	public final static int settings_portraitslist_title = 2131165195;

	public final static int settings_choose_photo = 2131165196;

	public final static int settings_take_photo = 2131165197;

	public final static int settings_restore_default_photo = 2131165198;

	public final static int settings_cache_title = 2131165199;

	public final static int settings_cache_summary = 2131165200;

	public final static int settings_buy_full_version = 2131165201;

	public final static int settings_other_apps = 2131165202;

	public final static int settings_vote_application = 2131165203;
}
