/*
 * Drives the wallpaper through WallpaperHost under Robolectric and checks the text that each frame
 * draws: the default and second themes, scroll parallax, touch sparks, portrait loading,
 * storage-mount handling and the repost interval. resetState gives each test fresh static AppState
 * and AppUtils values, so no test sees flags or paths that another test left behind. Frames are
 * checked by string matching: position pulls a drawable's drawn coordinates out of the frame text,
 * and nextFrameDelay reads how far ahead the main looper's next task is scheduled. Settings reach
 * the wallpaper through the shared preferences that prefs opens, and each is committed before the
 * next frame is taken.
 */
package rel2d.panoptica.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 1 to 8: the wallpaper hosted as the home screen hosts it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobsTest {
	/**
	 * Text of the yellow 300x300 bitmap that the tests below expect when a portrait file is
	 * missing or cannot be decoded.
	 */
	static final String YELLOW_PLACEHOLDER = "Bitmap (300, 300) erased with 0xffffff00";

	@Before
	public void resetState() {
		// Both flags start false, so the mount tests see them turn true only through the broadcast
		// or through storage already being mounted when a host is created.
		AppState.storageMounted = false;
		AppState.energySave = false;
		// Rebuilt each test so that the files the tests write under appDir sit below the current
		// external storage directory.
		AppUtils.storageDir = Environment.getExternalStorageDirectory();
		AppUtils.appDir = new File(AppUtils.storageDir, "darling_heart");
	}

	/**
	 * The host is made visible before it is returned, because the tests read the repost delay of a
	 * visible host.
	 */
	static WallpaperHost visibleHost(boolean preview) throws Exception {
		WallpaperHost host = new WallpaperHost(preview);
		host.setVisible(true);
		return host;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("panoptica_settings", 0);
	}

	/**
	 * Returns the x and y from the first line that names drawable/<name> and ends in "at (x,y)";
	 * MULTILINE lets $ match at each line end. For example, "drawable/sky ... at (-70,0)" gives
	 * {-70, 0}. If the drawable is absent, the test fails and the message shows the whole frame.
	 */
	static int[] position(String frame, String drawable) {
		Matcher m = Pattern.compile("drawable/" + drawable + "[^\\n]* at \\((-?\\d+),(-?\\d+)\\)$", Pattern.MULTILINE).matcher(frame);
		assertTrue(drawable + " not drawn in\n" + frame, m.find());
		return new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) };
	}

	static File writeImage(File file) throws Exception {
		file.getParentFile().mkdirs();
		writeImage(new FileOutputStream(file));
		return file;
	}

	/**
	 * try-with-resources closes the stream even when compress throws, so the caller's
	 * FileOutputStream is never left open.
	 */
	static void writeImage(OutputStream stream) throws Exception {
		try (OutputStream out = stream) {
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Milliseconds from now until the next posted task runs; the tests read this as the frame
	 * interval.
	 */
	private static long nextFrameDelay() {
		return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
	}

	@Test
	public void rendersTheDefaultThemeAndRepostsEvery10ms() throws Exception {
		WallpaperHost host = visibleHost(false);
		assertEquals(10, nextFrameDelay());
		String frame = host.nextFrame();
		assertTrue(frame, frame.startsWith("draw color -14996918\n"));
		for (String drawable : new String[] { "sky", "clouds", "sun", "balloon", "heart", "clock_face", "snowflake" }) {
			position(frame, drawable);
		}
		// the portrait: the default picture composited into the frame, at the layer's 0.35 width
		assertTrue(frame, frame.contains("drawable/portrait_default"));
		assertTrue(frame, frame.contains("scaled to 112 x 140"));
		// the 40x50 picture is read whole into the 40x50 frame, not as a 50x40 cut
		assertTrue(frame, frame.contains("portrait_default at (0,0) with height=50 and width=40 taken from Rect(0, 0 - 40, 50)"));
		for (String hand : new String[] { "hand_hour", "hand_minute", "hand_second" }) {
			assertTrue(frame, Pattern.compile("drawable/" + hand + ".* transformed by Matrix.*translate 64.0 70.0").matcher(frame).find());
		}
		assertTrue(frame, frame.contains("Rect RectF(0.0, 258.5, 320.0, 352.5) filled by BitmapShader"));
		assertEquals(10, nextFrameDelay());

		host.setVisible(false);
		// A hidden host draws nothing, so the frame is empty.
		assertEquals("", host.nextFrame());
	}

	@Test
	public void homeScreenScrollMovesLayersByTheirParallaxButNotInPreview() throws Exception {
		WallpaperHost host = visibleHost(false);
		String centred = host.nextFrame();
		host.scroll(1f);
		String scrolled = host.nextFrame();
		// 0.5 of the 470 px height: the background moves 0.3 of it, the sun (z 0.2) -0.2 of it.
		assertEquals(position(centred, "sky")[0] + 70, position(scrolled, "sky")[0]);
		assertEquals(position(centred, "sun")[0] - 47, position(scrolled, "sun")[0]);

		WallpaperHost preview = visibleHost(true);
		centred = preview.nextFrame();
		preview.scroll(1f);
		// In preview the sky keeps its x after the same scroll.
		assertEquals(position(centred, "sky")[0], position(preview.nextFrame(), "sky")[0]);
	}

	@Test
	public void fingerMoveSpawnsParticlesWhereItIs() throws Exception {
		WallpaperHost host = visibleHost(false);
		host.touch(MotionEvent.ACTION_DOWN, 160, 235);
		// A down event alone spawns no spark; only the move that follows does.
		assertFalse(host.nextFrame().contains("drawable/spark"));
		host.touch(MotionEvent.ACTION_MOVE, 160, 235);
		int[] spark = position(host.nextFrame(), "spark");
		// x within 2 px of the finger; y at most 10 px above it, because sparks rise.
		assertEquals(160, spark[0], 2);
		assertTrue("rises from the finger: " + spark[1], spark[1] <= 235 && spark[1] > 225);
	}

	@Test
	public void newThemeIsLoadedAndDrawn() throws Exception {
		WallpaperHost host = visibleHost(false);
		// Both settings are committed before the next frame, so that frame already uses the new
		// theme.
		prefs().edit().putString("prefs_scene", "scene2").commit();
		prefs().edit().putString("prefs_maintext", "Ann").commit();
		String frame = host.nextFrame();
		assertFalse(frame, frame.contains("drawable/sky"));
		for (String drawable : new String[] { "moon", "balloon", "star", "clouds" }) {
			position(frame, drawable);
		}
		// split yields one more piece than there are matches, so 3 pieces means exactly 2 birds
		// drawn through a matrix.
		assertEquals(2, frame.split("drawable/bird[^\\n]* transformed by Matrix").length - 1);
		// tiled background, the water's reflection, the pointcloud's horizon
		assertTrue(frame, frame.contains("Rect RectF(0.0, 0.0, 320.0, 470.0) filled by BitmapShader"));
		assertTrue(frame, frame.contains("filled by ComposeShader"));
		assertTrue(frame, frame.contains("Rect RectF(0.0, 235.0, 320.0, 282.0) filled by BitmapShader"));
	}

	@Test
	public void portraitFollowsThePhotoSettingAndItsPlaceholder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WallpaperHost host = visibleHost(false);
		File photo = writeImage(new File(AppUtils.appDir, "1.png"));
		prefs().edit().putString("portrait_1", photo.getPath()).commit();
		assertTrue(host.nextFrame().contains("Bitmap for file:" + photo.getPath()));

		// A path to a file that does not exist gives the placeholder, not the default drawable.
		prefs().edit().putString("portrait_1", new File(AppUtils.appDir, "gone.png").getPath()).commit();
		String frame = host.nextFrame();
		assertTrue(frame, frame.contains(YELLOW_PLACEHOLDER));
		assertFalse(frame.contains("Bitmap for file:"));

		// The string "undefined" selects the built-in default portrait.
		prefs().edit().putString("portrait_1", "undefined").commit();
		assertTrue(host.nextFrame().contains("drawable/portrait_default"));

		// a file that is there but no picture gets the placeholder too
		File corrupt = new File(AppUtils.appDir, "corrupt.png");
		try (OutputStream out = new FileOutputStream(corrupt)) {
			out.write("not an image".getBytes());
		}
		// With invalid data allowed, which is Robolectric's default, ShadowBitmapFactory decodes
		// any bytes, so the text file would pass as a picture.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		prefs().edit().putString("portrait_1", corrupt.getPath()).commit();
		frame = host.nextFrame();
		assertTrue(frame, frame.contains(YELLOW_PLACEHOLDER));
		assertFalse(frame.contains("drawable/portrait_default"));
	}

	@Test
	public void missingPhotoIsRetriedOnceStorageMounts() throws Exception {
		WallpaperHost host = visibleHost(false);
		File photo = new File(AppUtils.appDir, "later.png");
		prefs().edit().putString("portrait_1", photo.getPath()).commit();
		assertTrue(host.nextFrame().contains(YELLOW_PLACEHOLDER));

		writeImage(photo);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The photo is written and storage is marked mounted before the broadcast, so the retry
		// triggered by it can find the file.
		host.service.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(AppUtils.storageDir)));
		// Delivery is queued; idling first lets the receiver run before the checks.
		WallpaperHost.idle();
		assertTrue(AppState.storageMounted);
		assertTrue(host.nextFrame().contains("Bitmap for file:" + photo.getPath()));
	}

	@Test
	public void mountBroadcastMarksStorageMountedOnceAndUnregistersItsReceiver() throws Exception {
		WallpaperHost host = visibleHost(false);
		assertFalse(AppState.storageMounted);
		Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(AppUtils.storageDir));
		// With storage unmounted at creation, exactly one receiver waits for the mount intent, and
		// after handling it that receiver is gone.
		assertEquals(1, shadowOf(host.service.getApplication()).getReceiversForIntent(mounted).size());
		host.service.sendBroadcast(mounted);
		WallpaperHost.idle();
		assertTrue(AppState.storageMounted);
		assertTrue(shadowOf(host.service.getApplication()).getReceiversForIntent(mounted).isEmpty());

		// When storage is already mounted at creation, the flag is set at once and no receiver is
		// registered.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppState.storageMounted = false;
		WallpaperHost mountedAtStart = visibleHost(false);
		assertTrue(AppState.storageMounted);
		assertTrue(shadowOf(mountedAtStart.service.getApplication()).getReceiversForIntent(mounted).isEmpty());
	}

	@Test
	public void energySaveRepostsEvery30ms() throws Exception {
		// Set before the host is built, so the setting holds from the first frame.
		prefs().edit().putBoolean("energySave", true).commit();
		WallpaperHost host = visibleHost(false);
		host.nextFrame();
		// 30 ms here against the 10 ms of the default setting.
		assertEquals(30, nextFrameDelay());
	}
}
