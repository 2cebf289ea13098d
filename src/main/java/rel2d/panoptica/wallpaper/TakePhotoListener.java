/*
 * Preference click handler that asks the settings activity to launch the camera. Returning true
 * reports the click as handled.
 */
package rel2d.panoptica.wallpaper;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

class TakePhotoListener implements OnPreferenceClickListener {
	final PreferencesActivity activity;
	
	TakePhotoListener(PreferencesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.launchCamera();
		return true;
	}
}
