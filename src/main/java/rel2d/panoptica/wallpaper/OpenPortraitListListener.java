/*
 * Preference click handler that opens the portrait thumbnail list in a new activity.
 */
package rel2d.panoptica.wallpaper;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

class OpenPortraitListListener implements OnPreferenceClickListener {
	final PreferencesActivity activity;
	
	OpenPortraitListListener(PreferencesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity, ImageThumbnailsActivity.class);
		activity.startActivity(intent);
		// Returning false reports the click as unhandled, so the preference's default click
		// handling still runs.
		return false;
	}
}
