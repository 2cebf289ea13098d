/*
 * Checks the settings screen against a live engine. Each test resets shared state, shows a
 * non-preview WallpaperHost and only then starts PreferencesActivity, in the order the picker
 * opens them. Entries are clicked through click(), which idles the main looper so posted work
 * finishes. Photo results are played back with returnPhoto, and stored values are read back
 * through WallpaperJobsTest.prefs().
 */
package rel2d.panoptica.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 15: the settings screen, opened after the engine exists as the picker opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	private WallpaperHost host;
	private PreferencesActivity settings;

	@Before
	public void openSettings() throws Exception {
		new WallpaperJobsTest().resetState();
		host = WallpaperJobsTest.visibleHost(false);
		settings = Robolectric.setupActivity(PreferencesActivity.class);
	}

	/** Row i of the theme dialog shown last. */
	private View themeRow(int i) {
		// Builds the row through the dialog's adapter with a fresh parent, so each call gives a
		// new view that reflects the current selection.
		return ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getView(i, null, new FrameLayout(settings));
	}

	private Preference click(String key) {
		Preference preference = settings.findPreference(key);
		// performClick needs the screen that holds the entry, and the idle runs whatever the click
		// posted to the main looper before the test checks.
		preference.performClick(settings.getPreferenceScreen());
		WallpaperHost.idle();
		return preference;
	}

	@Test
	public void themePickerShowsIconRowsAndSwitchesTheRunningEngine() throws Exception {
		Preference theme = click("prefs_scene");
		assertEquals("Current theme: Morning", theme.getSummary());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		View[] views = new View[2];
		for (int i = 0; i < 2; i++) {
			views[i] = themeRow(i);
			// Each row has a label with a leading space and the theme icon as its left drawable,
			// plus a radio button whose id is the row index; only the stored theme's button is
			// checked.
			TextView label = views[i].findViewById(ViewResources.image_list_view_row_text_view);
			assertEquals(i == 0 ? " Morning" : " Evening", label.getText().toString());
			assertNotNull(label.getCompoundDrawables()[0]);
			assertEquals(i == 0, ((RadioButton) views[i].findViewById(i)).isChecked());
		}

		// Picking row 1 closes the dialog, updates the summary, stores scene2 and makes the
		// running engine draw the Evening scene's moon.
		views[1].performClick();
		WallpaperHost.idle();
		assertFalse(dialog.isShowing());
		assertEquals("Current theme: Evening", theme.getSummary());
		assertEquals("scene2", WallpaperJobsTest.prefs().getString("prefs_scene", null));
		assertTrue(host.nextFrame().contains("drawable/moon"));

		click("prefs_scene");
		// On reopening, row 1 is still checked, because the preference kept the selection from the
		// click.
		assertTrue(((RadioButton) themeRow(1).findViewById(1)).isChecked());
	}

	@Test
	public void energySaveCheckboxAppliesAtOnceAndIsStored() {
		// One click checks the box, sets AppState.energySave at once and stores the value; a
		// second click clears the flag.
		CheckBoxPreference energySave = (CheckBoxPreference) click("energySave");
		assertTrue(energySave.isChecked());
		assertTrue(AppState.energySave);
		assertTrue(WallpaperJobsTest.prefs().getBoolean("energySave", false));
		click("energySave");
		assertFalse(AppState.energySave);
	}

	/** Plays the camera or picker: writes a picture at the intent's output, then returns. */
	private void returnPhoto(Intent started, int resultCode) throws Exception {
		// The photo is written through the content resolver to the URI the intent asked for,
		// before the result arrives.
		Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		WallpaperJobsTest.writeImage(settings.getContentResolver().openOutputStream(output));
		shadowOf(settings).receiveResult(started, resultCode, null);
		if (resultCode == Activity.RESULT_OK) {
			// On success, the stored path must name a non-empty file directly in AppUtils.appDir,
			// and the toast confirms the change.
			File photo = new File(WallpaperJobsTest.prefs().getString("portrait_1", null));
			assertEquals(AppUtils.appDir, photo.getParentFile());
			assertTrue(photo.length() > 0);
			assertEquals("Image Changed", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void takePhotoStartsTheCameraAndStoresItsResult() throws Exception {
		click("takePhoto");
		Intent camera = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		returnPhoto(camera, Activity.RESULT_OK);
		// The engine's next frame draws a bitmap loaded from the stored file.
		assertTrue(host.nextFrame().contains("Bitmap for file:" + WallpaperJobsTest.prefs().getString("portrait_1", null)));

		// the settings screen is rebuilt while the camera is in front
		ActivityController<PreferencesActivity> screen = Robolectric.buildActivity(PreferencesActivity.class).setup();
		settings = screen.get();
		click("takePhoto");
		camera = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The activity is recreated between starting the camera and getting the result.
		// returnPhoto still expects the photo to be stored, so the pending request must survive
		// recreation.
		settings = screen.recreate().get();
		returnPhoto(camera, Activity.RESULT_OK);
	}

	@Test
	public void choosePhotoAsksForASquareCropAndIgnoresACancel() throws Exception {
		click("choosePhoto");
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// The picker is asked for a 1:1 crop of 600 by 600 pixels.
		assertEquals("true", pick.getStringExtra("crop"));
		assertEquals(1, pick.getIntExtra("aspectX", 0));
		assertEquals(1, pick.getIntExtra("aspectY", 0));
		assertEquals(600, pick.getIntExtra("outputX", 0));
		assertEquals(600, pick.getIntExtra("outputY", 0));
		// A cancelled result stores no path and shows no toast, even though a picture was written
		// at the output.
		returnPhoto(pick, Activity.RESULT_CANCELED);
		assertNull(WallpaperJobsTest.prefs().getString("portrait_1", null));
		assertNull(ShadowToast.getTextOfLatestToast());
		returnPhoto(pick, Activity.RESULT_OK);

		// a content URI, as pickers give, is looked up in the media store's DATA column
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Swaps in PickedPhotos so that media id 7 resolves to /sdcard/DCIM/7.jpg.
		Robolectric.setupContentProvider(PickedPhotos.class, MediaStore.AUTHORITY);
		assertEquals("/sdcard/DCIM/7.jpg", AppUtils.resolveImagePath(picked));
	}

	/** The media store as a picker leaves it: one picture, with its file path. */
	public static class PickedPhotos extends MediaStoreStandIn {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Returns one row with one column: a path built from the URI's last segment, so
			// .../media/7 gives /sdcard/DCIM/7.jpg.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg" });
			return cursor;
		}
	}

	@Test
	public void photoListShowsThumbnailsAndStoresTheTappedOne() throws Exception {
		File first = WallpaperJobsTest.writeImage(new File(AppUtils.appDir, "a.png"));
		// This makes 31 pictures in all, the first one named a.png.
		for (int i = 0; i < 30; i++) {
			WallpaperJobsTest.writeImage(new File(AppUtils.appDir, "b" + i + ".png"));
		}
		click("cachePhoto");
		Intent list = shadowOf(settings).getNextStartedActivity();
		assertEquals(ImageThumbnailsActivity.class.getName(), list.getComponent().getClassName());

		// Thumbnail loading runs on the AsyncTask executor. A paused executor holds the work until
		// runAll, and the idle then delivers the results on the main looper.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<ImageThumbnailsActivity> screen = Robolectric.buildActivity(ImageThumbnailsActivity.class, list).setup();
		background.runAll();
		WallpaperHost.idle();
		GridView grid = screen.get().findViewById(ViewResources.sdcard);
		assertEquals(31, grid.getAdapter().getCount());
		// Thumbnails are scaled to 70 px wide.
		assertEquals(70, ((ThumbnailItem) grid.getAdapter().getItem(0)).getBitmap().getWidth());

		// the screen turns: every thumbnail is kept, so positions still match the folder
		ImageThumbnailsActivity thumbnails = screen.recreate().get();
		grid = thumbnails.findViewById(ViewResources.sdcard);
		assertEquals(31, grid.getAdapter().getCount());

		// Grid positions follow the order of appDir.listFiles(), so the position of a.png is
		// looked up there.
		int index = java.util.Arrays.asList(AppUtils.appDir.listFiles()).indexOf(first);
		grid.performItemClick(null, index, index);
		// Tapping stores that file's path as the portrait and closes the list.
		assertEquals(first.getPath(), WallpaperJobsTest.prefs().getString("portrait_1", null));
		assertTrue(thumbnails.isFinishing());
	}

	@Test
	public void restoreDefaultPhotoStoresUndefined() {
		WallpaperJobsTest.prefs().edit().putString("portrait_1", "/sdcard/x.png").commit();
		click("restoreDefaultPhoto");
		// Restoring writes the literal value undefined rather than removing the key.
		assertEquals("undefined", WallpaperJobsTest.prefs().getString("portrait_1", null));
		assertEquals("Image restored to default", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linksOpenTheirUrls() {
		String[][] links = { { "buyFullVersion", "market://details?id=rel2d.panoptica.wallpaper" },
				{ "otherApps", "market://search?q=pub:rel2d.panoptica" },
				{ "voteApplication", "market://details?id=rel2d.panoptica.wallpaper" } };
		for (String[] link : links) {
			// Each link entry starts a VIEW intent whose data is its own URL; two of the entries
			// share the same page.
			click(link[0]);
			Intent view = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link[1], view.getDataString());
		}
	}

	@Test
	public void unsetThemeIsStoredAsTheFirstAndAStoredOneIsKept() {
		// Opening settings alone has stored scene1, the first theme, because none was set.
		assertEquals("scene1", WallpaperJobsTest.prefs().getString("prefs_scene", null));
		WallpaperJobsTest.prefs().edit().putString("prefs_scene", "scene2").commit();
		// A stored theme survives a new settings screen and shows in its summary.
		PreferencesActivity reopened = Robolectric.setupActivity(PreferencesActivity.class);
		assertEquals("Current theme: Evening", reopened.findPreference("prefs_scene").getSummary());
		assertEquals("scene2", WallpaperJobsTest.prefs().getString("prefs_scene", null));
	}

	@Test
	public void themeChangeListenersSeeTheNewValueBeforeItIsSaved() {
		Preference theme = click("prefs_scene");
		String[] storedWhenNotified = new String[1];
		theme.setOnPreferenceChangeListener((preference, value) -> {
			storedWhenNotified[0] = WallpaperJobsTest.prefs().getString("prefs_scene", null) + "->" + value;
			return true;
		});
		themeRow(1).performClick();
		// The listener sees both the old stored value and the new one, so it is called before the
		// value is saved.
		assertEquals("scene1->scene2", storedWhenNotified[0]);
		assertEquals("scene2", WallpaperJobsTest.prefs().getString("prefs_scene", null));
	}

	@Test
	public void otherRequestCodesStoreNoPhoto() {
		// Request code 2 is not one the screen acts on, so nothing is stored and no toast appears.
		settings.onActivityResult(2, Activity.RESULT_OK, null);
		assertNull(WallpaperJobsTest.prefs().getString("portrait_1", null));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
