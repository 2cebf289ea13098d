/*
 * Creates a WallpaperEngine for each wallpaper instance and records itself in AppState so static
 * helpers can reach resources.
 */
package rel2d.panoptica.wallpaper;

import android.service.wallpaper.WallpaperService;

public class MyWallpaperService extends WallpaperService {
	 

	
	@Override
	public Engine onCreateEngine() {
			AppState.wallpaperService = this;
		  return new WallpaperEngine(this);
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
    }
}
