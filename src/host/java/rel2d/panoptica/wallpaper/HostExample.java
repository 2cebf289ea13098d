/*
 * Drives the wallpaper end to end under Robolectric. A WallpaperHost attaches and shows the
 * engine, lets 200 ms of frames run, scrolls and drags a finger, then prints the stored scene name
 * and one freshly drawn frame. Afterwards it opens PreferencesActivity and walks its preference
 * tree.
 */
package rel2d.panoptica.wallpaper;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: hosts the live wallpaper as a home screen would, prints what its last frame drew, then
 * opens its settings as the wallpaper picker's Settings button does and prints their titles.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	@Test
	public void run() throws Exception {
		WallpaperHost host = new WallpaperHost(false);
		host.setVisible(true);
		host.run(200);
		host.scroll(0.75f);
		host.touch(MotionEvent.ACTION_DOWN, 160, 300);
		host.touch(MotionEvent.ACTION_MOVE, 170, 290);
		System.out.println("== Last frame of " + host.service.getSharedPreferences(AppState.getPrefsName(), 0)
				.getString("prefs_scene", "scene1"));
		System.out.println(host.nextFrame());

		PreferencesActivity settings = Robolectric.setupActivity(PreferencesActivity.class);
		System.out.println("== Settings");
		print(settings.getPreferenceScreen(), "");
	}

	/**
	 * Prints the tree depth first, indenting two more spaces per group level. An entry with no
	 * title is not printed, but its children still are, and a summary follows in parentheses when
	 * there is one.
	 */
	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (p.getTitle() != null) {
				System.out.println(indent + p.getTitle() + (p.getSummary() == null ? "" : " (" + p.getSummary() + ")"));
			}
			if (p instanceof PreferenceGroup) {
				print((PreferenceGroup) p, indent + "  ");
			}
		}
	}
}
