/*
 * Opens a URL held in a string resource when a settings entry is clicked. Subclasses only choose
 * which resource, and the default is the full version's page.
 */
package rel2d.panoptica.wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

/**
 * Opens the full version's store page; the other link entries open their own URL string the same
 * way.
 */
class BuyFullVersionListener implements OnPreferenceClickListener {
	final PreferencesActivity activity;
	private final int urlId;

	BuyFullVersionListener(PreferencesActivity activity) {
		this(activity, StringResources.buy_url);
	}

	BuyFullVersionListener(PreferencesActivity activity, int urlId) {
		this.activity = activity;
		this.urlId = urlId;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Resolves the string at click time and returns true, which marks the click as handled.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlId))));
		return true;
	}
}
