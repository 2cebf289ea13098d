/*
 * Stands in for the system side of a live wallpaper under Robolectric. The constructor binds
 * MyWallpaperService and calls attach through its binder interface, and the service hands its
 * engine back through the inner Connection, which stores it in engine. Every later call goes to
 * that engine and then drains the main looper, because the engine does its work in posted
 * messages. wallpaperEngine and scroll use reflection on private framework fields to reach the
 * app's WallpaperEngine and its window.
 */
package rel2d.panoptica.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

/**
 * Plays the system's part for the wallpaper under Robolectric: binds MyWallpaperService, attaches
 * its engine as the wallpaper manager does, shows it, lets frames run, and hands on home-screen
 * scrolls and finger moves.
 */
public class WallpaperHost {
	public final MyWallpaperService service;
	public IWallpaperEngine engine;

	public WallpaperHost(boolean preview) throws Exception {
		turnDisplayOn();
		// Registers MediaStoreStandIn under the media store's authority before the service starts,
		// so media queries made while it runs reach that provider.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		service = Robolectric.setupService(MyWallpaperService.class);
		IWallpaperService binder = IWallpaperService.Stub.asInterface(
				service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
		// Attaches as the home wallpaper (FLAG_SYSTEM) on a 320 by 470 surface. engine stays null
		// until the posted attach work runs in idle() and reaches Connection.attachEngine.
		binder.attach(new Connection(), new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview,
				320, 470, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		idle();
	}

	/** The engine stays invisible while the display state is unknown, Robolectric's default. */
	private static void turnDisplayOn() throws Exception {
		DisplayManagerGlobal global = DisplayManagerGlobal.getInstance();
		DisplayInfo info = global.getDisplayInfo(Display.DEFAULT_DISPLAY);
		// The ON state is set on this info object and then applied through the shadow's private
		// changeDisplay, which is reached by reflection.
		info.committedState = Display.STATE_ON;
		Object shadow = Shadow.extract(global);
		Method change = shadow.getClass().getDeclaredMethod("changeDisplay", int.class, DisplayInfo.class);
		change.setAccessible(true);
		change.invoke(shadow, Display.DEFAULT_DISPLAY, info);
	}

	public void setVisible(boolean visible) throws Exception {
		engine.setVisibility(visible);
		idle();
	}

	/** Lets the main looper run for that long, drawing the frames the engine posts. */
	public void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A home-screen scroll: xOffset 0..1 across the pages. */
	public void scroll(float xOffset) throws Exception {
		Object window = field(WallpaperService.Engine.class, "mWindow").get(wallpaperEngine());
		// The arguments are x offset, y offset 0.5, x step 0.25 (five pages from 0 to 1), y step
		// 0, zoom 1 and no sync.
		window.getClass().getMethod("dispatchWallpaperOffsets", float.class, float.class, float.class,
				float.class, float.class, boolean.class).invoke(window, xOffset, 0.5f, 0.25f, 0f, 1f, false);
		idle();
	}

	/** A finger event at screen pixel (x, y). */
	public void touch(int action, float x, float y) throws Exception {
		// Down time and event time are both now, with no modifier keys, so the same call serves a
		// down, a move or an up.
		long now = SystemClock.uptimeMillis();
		engine.dispatchPointer(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	public WallpaperEngine wallpaperEngine() throws Exception {
		// engine is the framework's binder wrapper, and its private mEngine field holds the
		// WallpaperEngine the service created.
		return (WallpaperEngine) field(engine.getClass(), "mEngine").get(engine);
	}

	/**
	 * Runs the engine's next posted frame and returns what it drew, a line each: bitmaps with their
	 * positions and colours as Robolectric records them, then the filled rects.
	 */
	public String nextFrame() throws Exception {
		SurfaceHolder holder = wallpaperEngine().getSurfaceHolder();
		// The surface hands out the same canvas every frame, so its record is cleared first.
		Canvas canvas = holder.lockCanvas();
		holder.unlockCanvasAndPost(canvas);
		idle();
		shadowOf(canvas).resetCanvasHistory();
		// runToNextTask runs exactly one posted task, the next frame, so afterwards the history
		// holds that frame alone.
		shadowOf(Looper.getMainLooper()).runToNextTask();
		StringBuilder frame = new StringBuilder(shadowOf(canvas).getDescription());
		// Each rect line names the shader class of the paint that filled it.
		for (int i = 0; i < shadowOf(canvas).getRectPaintHistoryCount(); i++) {
			frame.append("\nRect ").append(shadowOf(canvas).getDrawnRect(i).rect).append(" filled by ")
					.append(shadowOf(canvas).getDrawnRect(i).paint.getShader().getClass().getSimpleName());
		}
		return frame.toString();
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Receives the service's callbacks. Only attachEngine matters here: the others are ignored,
	 * and setWallpaper hands back no file.
	 */
	private class Connection extends IWallpaperConnection.Stub {
		@Override
		public void attachEngine(IWallpaperEngine attached, int displayId) {
			engine = attached;
		}

		@Override
		public void engineShown(IWallpaperEngine shown) {
		}

		@Override
		public ParcelFileDescriptor setWallpaper(String name) {
			return null;
		}

		@Override
		public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
		}

		@Override
		public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
		}
	}
}
