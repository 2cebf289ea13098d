/*
 * Uses the parent's click handling with the URL resource for the maker's other apps.
 */
package rel2d.panoptica.wallpaper;

/**
 * The "otherApps" entry: opens the store's list of the maker's other apps.
 */
class OtherAppsListener extends BuyFullVersionListener {
	OtherAppsListener(PreferencesActivity activity) {
		super(activity, StringResources.other_apps_url);
	}
}
