/*
 * Copies the energy-save switch into AppState.energySave, which picks the redraw delay in
 * WallpaperEngine.drawFrame.
 */
package rel2d.panoptica.wallpaper;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

class SlowModeChangeListener implements OnPreferenceChangeListener {
	final PreferencesActivity activity;
	
	SlowModeChangeListener(PreferencesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppState.energySave = (Boolean) newValue;
		// Returning true lets the preference store the new value.
		return true;
	}
}
