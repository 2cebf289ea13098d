/*
 * Preference click handler that resets the portrait preference to the default image and confirms
 * this with a toast.
 */
package rel2d.panoptica.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.widget.Toast;

class RestoreDefaultPhotoListener implements OnPreferenceClickListener {
	final PreferencesActivity activity;
	
	RestoreDefaultPhotoListener(PreferencesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		SharedPreferences prefs = activity.getSharedPreferences(AppState.getPrefsName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		// "undefined" is the value PortraitSprite treats as the default image. The change reaches
		// it through the shared-preference listener on the same preferences file.
		e.putString("portrait_1", "undefined");
		e.commit();
	
		Toast.makeText(activity.getBaseContext(), "Image restored to default", Toast.LENGTH_LONG).show();		

		// Returning false leaves the click to the preference's default handling.
		return false;
	}
}
