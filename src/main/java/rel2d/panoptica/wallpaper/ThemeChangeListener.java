/*
 * On a theme selection, shows the chosen entry's label in the summary and stores the value as
 * "prefs_scene", which makes WallpaperEngine reload the scene.
 */
package rel2d.panoptica.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import java.util.Arrays;

class ThemeChangeListener implements OnPreferenceChangeListener {
	final PreferencesActivity activity;

	ThemeChangeListener(PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Arrays.binarySearch needs the entry values in sorted order; a value it cannot find gives
		// a negative index, which would fail the getEntries lookup.
		int index = Arrays.binarySearch(((IconListPreference) preference).getEntryValues(), newValue);
		preference.setSummary(activity.getResources().getString(StringResources.settings_select_theme_summary) + " "
				+ ((IconListPreference) preference).getEntries()[index].toString());
	
		SharedPreferences.Editor e = activity.getSharedPreferences(AppState.getPrefsName(), Context.MODE_PRIVATE).edit();
		e.putString("prefs_scene", ((CharSequence) newValue).toString());
		e.commit();	

		return true;
	}
}
