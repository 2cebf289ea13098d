package rel2d.panoptica.ru.layer;

import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Base interface for preference aware composites.
 */
public interface PreferenceAware {
	/**
	 * Returning null means the listener receives every changed key.
	 */
	public ArrayList getPreferenceKeys();

	public void onPreferenceChanged(SharedPreferences prefs, String key);
}
