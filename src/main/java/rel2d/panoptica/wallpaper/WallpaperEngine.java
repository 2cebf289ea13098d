/*
 * Live-wallpaper engine that drives a SceneRenderer. The constructor marks storage as mounted or
 * waits for the mount broadcast, listens to the shared preferences, and builds the scene.
 * drawFrame draws the frame when the engine is visible and the surface is valid, then reposts
 * itself every 10 or 30 ms, so visibility changes start and stop the loop. Preference changes
 * reload the scene for "prefs_scene", are forwarded to the renderer, and trigger a redraw.
 */
package rel2d.panoptica.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

public class WallpaperEngine extends Engine implements OnSharedPreferenceChangeListener {
	private final Handler handler = new Handler();
	private SceneRenderer renderer;
	final MyWallpaperService service;
	private boolean visible = false;
	/**
	 * Registered only when storage is unmounted at construction; the receiver unregisters itself
	 * on the first mount broadcast.
	 */
	private BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);
	/**
	 * One shared instance, so removeCallbacks can cancel any pending post of it.
	 */
	private final Runnable redrawTask = new RedrawRunnable(this);

	public WallpaperEngine(MyWallpaperService service) {
		// Engine is an inner class of WallpaperService, so its constructor needs the service as
		// the enclosing instance.
		service.super();
		this.service = service;

		boolean externalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// AppState.storageMounted is set once external storage is mounted, either here or later by the
		// receiver when the mount broadcast arrives.
		if (externalStorageAvailable) {
			AppState.storageMounted = true;
		} else {
			registerMediaReceiver(AppState.wallpaperService);
		}

		SharedPreferences prefs = service.getSharedPreferences(AppState.getPrefsName(), Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		renderer = new SceneRenderer();
		updateScreenInfo();
		// Screen info is refreshed first, so AppState holds the current size and orientation while
		// the scene is built.
		renderer.updateScene(service.getBaseContext(), getSurfaceHolder(), prefs);
		setTouchEventsEnabled(true);
	}

	public void updateScreenInfo() {
		AppState.preferencesReady = isVisible();
		Display display = ((WindowManager) service.getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Display rotation 0 to 3 becomes 0 or 1 to index the LayoutSpec arrays; for example,
		// rotation 3 gives 1.
		AppState.orientation = display.getOrientation() % 2;
		AppState.screenWidth = display.getWidth();
		AppState.screenHeight = display.getHeight();
		AppState.aspectRatio = AppState.screenWidth / AppState.screenHeight;
		AppState.inverseAspectRatio = AppState.screenHeight / AppState.screenWidth;
	}

	public void registerMediaReceiver(MyWallpaperService service) {
		IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		// Media-mount broadcasts carry a file: data URI, and a filter without this scheme would
		// not match them.
		mediaFilter.addDataScheme("file");
		service.registerReceiver(mediaReceiver, mediaFilter);
	}

	public void drawFrame() {
		SurfaceHolder holder = getSurfaceHolder();
		updateScreenInfo();
		// A frame is drawn only while the engine is visible and the surface is valid.
		AppState.preferencesReady = AppState.preferencesReady && holder.getSurface().isValid();
		if (AppState.preferencesReady) {
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				// lockCanvas can return null, for instance while the surface is being created, and
				// the frame is then skipped.
				if (c != null) {
					renderer.draw(c);
				}
			} finally {
				if (c != null) {
					try {
						// Posting happens in finally, so the canvas is released even if drawing
						// throws.
						holder.unlockCanvasAndPost(c);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Removing pending posts first keeps one redraw queued, even when other callbacks call
		// drawFrame between ticks.
		handler.removeCallbacks(redrawTask);
		if (AppState.preferencesReady) {
			// The delay counts after drawing ends, so the real frame interval is the draw time
			// plus 30 or 10 ms.
			if (AppState.energySave) {
				handler.postDelayed(redrawTask, 30);
			} else {
				handler.postDelayed(redrawTask, 10);
			}
		}
	}

	@Override
	public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
		return super.onCommand(action, x, y, z, extras, resultRequested);
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		setTouchEventsEnabled(true);
		// Starts scrolled to the centre.
		AppState.scrollOffset = 0.5f;
		renderer.setScrollPosition(0.5f);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		visible = false;
		handler.removeCallbacks(redrawTask);
		service.getSharedPreferences(AppState.getPrefsName(), Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		// The media receiver is still registered when no mount broadcast arrived.
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, which happens when storage was mounted at start or the receiver already
			// removed itself.
			service.unregisterReceiver(mediaReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
		super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
		// The preview ignores home-screen scrolling; an xOffset of 1.0 on an 800-pixel-high screen
		// gives 400.
		if (!isPreview()) {
			renderer.setScrollPosition((xOffset - 0.5f) * AppState.screenHeight);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// A scene change rebuilds the scene before the key is forwarded, so the new scene's
		// listeners receive it.
		if (key.equals("prefs_scene")) {
			updateScreenInfo();
			renderer.updateScene(service.getBaseContext(), getSurfaceHolder(), prefs);
		}

		renderer.onPreferenceChanged(prefs, key);
		// Also restarts the redraw loop if the engine is visible.
		drawFrame();
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		drawFrame();
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		visible = false;
		handler.removeCallbacks(redrawTask);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		renderer.onTouch(event);
		super.onTouchEvent(event);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		this.visible = visible;
		// Drawing and reposting in drawFrame depend on this flag.
		AppState.preferencesReady = visible;
		if (visible) {
			drawFrame();
		} else {
			handler.removeCallbacks(redrawTask);
		}
	}
}
