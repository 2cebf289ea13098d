/*
 * Runnable that draws one wallpaper frame on the engine's handler.
 */
package rel2d.panoptica.wallpaper;

class RedrawRunnable implements Runnable {
	final WallpaperEngine engine;
	
	RedrawRunnable(WallpaperEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void run() {
		engine.drawFrame();
	}
}
