/*
 * Preference click handler that asks the settings activity to open photo picking. Returning true
 * reports the click as handled.
 */
package rel2d.panoptica.wallpaper;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

class ChoosePhotoListener implements OnPreferenceClickListener {
	final PreferencesActivity activity;
	
	ChoosePhotoListener(PreferencesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.pickPhoto();
		return true;
	}
}
