package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;

import rel2d.panoptica.wallpaper.AppState;
import rel2d.panoptica.wallpaper.AppUtils;

/**
 * Composite layer showing the user's photo, reloaded when the "portrait_1" preference changes.
 */
public class PortraitSprite extends CompositeLayer implements PreferenceAware {
	/**
	 * Milliseconds for one full pass, computed on the first draw.
	 */
	int cycleLength;
	private ArrayList preferenceKeys;
	/**
	 * Path whose file was missing before storage was reported mounted. It is retried in
	 * updatePosition once AppState.storageMounted is set.
	 */
	private String pendingPath = null;
	String defaultName;
	String maskName;

	String portraitKey;

	float speed;

	long startTime = 0;

	public PortraitSprite(Element xml) {
		super(xml);
		// The layer reacts to preference input.
		inputMask = InputSource.PREFS.getMask();
		preferenceKeys = new ArrayList();
		preferenceKeys.add("portrait_1");
		textureKey = "compositeBallon";
		maskName = XmlHelper.getAttribute(xml, "mask");
		// The sign of speed sets the direction of motion; its size sets the cycle length.
		speed = Float.parseFloat(XmlHelper.getAttribute(xml, "speed"));
		defaultName = XmlHelper.getAttribute(xml, "default");
	}

	private void loadPortrait(final String pathName) {
		File portraitFile = new File(pathName);
		Bitmap newBitmap = null;
		if (portraitFile.exists()) {
			BitmapFactory.Options options;
			int sampleSize = 0;
			// First decode reads only the bounds, then the sample size is derived from the image
			// width.
			do {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				newBitmap = BitmapFactory.decodeFile(pathName, options);
				// keep a sample size that was raised after running out of memory
				if (sampleSize == 0) {
					// Sample size is ceil(outWidth / (2 * screen width)) * 2. For example, 3000 px
					// wide on a 480 px screen gives ceil(3.125) * 2 = 8. Anything up to twice the
					// screen width gives 2.
					sampleSize = (int) (Math.ceil(options.outWidth / (2f * AppState.screenWidth)) * 2.0);
				}

				options.inJustDecodeBounds = false;
				try {
					options.inSampleSize = sampleSize;
					newBitmap = BitmapFactory.decodeFile(pathName, options);
				} catch (OutOfMemoryError ex) {
					// When memory runs out, the sample size is doubled and the loop retries until
					// a bitmap is decoded.
					sampleSize *= 2;
				}
				// An undecodable file has no bounds, so it is not retried.
			} while (newBitmap == null && options.outWidth > 0);
		}
		if (newBitmap == null) {
			// A missing or undecodable file gets a 300x300 opaque yellow placeholder.
			newBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
			newBitmap.eraseColor(Color.YELLOW);
			// The path is only kept for a retry while AppState.storageMounted is still false.
			if (!AppState.storageMounted) {
				pendingPath = pathName;
			}
		}
		setTextureKey("photoBallon1");
		setBitmap(newBitmap);
		// Composite to the scaled width of the current orientation.
		composite((int) transforms[AppState.orientation].width);
	}

	@Override
	public ArrayList getPreferenceKeys() {
		return preferenceKeys;
	}

	@Override
	public void onInit(Context context, SurfaceHolder surfaceHolder, SharedPreferences prefs) {
		super.onInit(context, surfaceHolder, prefs);
		// "undefined" means no photo was chosen, so the default image is used.
		portraitKey = prefs.getString("portrait_1", "undefined");

		foreground = AppUtils.loadBitmap(url, context);
		background = AppUtils.loadBitmap(maskName, context);
		if (portraitKey.equals("undefined")) {
			mask = AppUtils.loadBitmap(defaultName, context);
			composite((int) transforms[AppState.orientation].width);
		} else {
			loadPortrait(portraitKey);
		}
		// convert relative position to pixels, centered on the layer
		if (centered && visible) {
			// Example: x 0.5 on a 480 px wide screen with a 100 px wide sprite gives 240 - 50 =
			// 190.
			transforms[AppState.orientation].x = transforms[AppState.orientation].x * AppState.screenWidth - transforms[AppState.orientation].width * .5f;
			transforms[AppState.orientation].y = transforms[AppState.orientation].y * AppState.screenHeight - transforms[AppState.orientation].height * .5f;
		}
	}

	@Override
	public void onPreferenceChanged(SharedPreferences prefs, final String key) {
		// A missing key yields "Bad Image". That is treated as a path, finds no file, and so gets
		// the placeholder.
		final String newPortrait = prefs.getString("portrait_1", "Bad Image");
		if (newPortrait.equals("undefined")) {
			mask = AppUtils.loadBitmap(defaultName, null);
			composite((int) transforms[AppState.orientation].width);
		} else {
			loadPortrait(newPortrait);
		}
	}

	public void setBitmap(Bitmap texture) {
		mask = texture;
	}

	/**
	 * Adjust Y position according to the speed and time since the movement started.
	 */
	@Override
	public void onDraw(Canvas c) {
		if (startTime == 0) {
			// cycle length in milliseconds, start time shifted by the current Y position
			cycleLength = (int) Math.abs(1000 * 10 / speed);
			// Start time is back-dated so the phase matches the current y. For example, y 0.25
			// with a 5000 ms cycle starts 3750 ms earlier.
			startTime = AppState.lastUpdateTime - (long) (cycleLength * (1 - transforms[AppState.orientation].y));
		}
		float zoom;
		if (transforms[AppState.orientation].parent != null) {
			zoom = transforms[AppState.orientation].height * transforms[AppState.orientation].parent.invHeight;
		} else {
			zoom = transforms[AppState.orientation].height / AppState.screenHeight;
		}
		long timeDelta = (AppState.lastUpdateTime - startTime) % cycleLength;

		if (speed > 0) {
			// Positive speed moves y from 1 down to 0; negative speed moves it from 0 up to 1.
			transforms[AppState.orientation].y = 1 - timeDelta * 1.0f / cycleLength;
		} else {
			transforms[AppState.orientation].y = timeDelta * 1.0f / cycleLength;
		}
		
		// ease the motion with a cubic curve around the center
		float distanceFromCenter = (transforms[AppState.orientation].y - .5f) * 2;
		// This keeps 0, 0.5 and 1 fixed and slows the motion near the centre. For example, y 1
		// gives d 1, then 1 + 1 = 2, then halved to 1.
		transforms[AppState.orientation].y += (distanceFromCenter * distanceFromCenter * distanceFromCenter) / 2f + .5f;
		transforms[AppState.orientation].y *= .5f;
		// Stretch to the range -zoom/2 .. 1+zoom/2. For example, zoom 0.2 maps 0 to -0.1 and 1 to
		// 1.1.
		transforms[AppState.orientation].y *= 1 + zoom;
		transforms[AppState.orientation].y -= zoom * .5f;
	}

	@Override
	public void updatePosition(Canvas canvas, float offset, int flags) {
		super.updatePosition(canvas, offset, flags);
		// load a photo that was waiting for the storage
		if (pendingPath != null && AppState.storageMounted) {
			loadPortrait(pendingPath);
			pendingPath = null;
		}
	}
}
