package rel2d.panoptica.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * One-shot receiver. The first mount broadcast sets AppState.storageMounted, and the receiver then
 * unregisters itself.
 */
class MediaMountReceiver extends BroadcastReceiver {
	final WallpaperEngine engine;
	
	MediaMountReceiver(WallpaperEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AppState.storageMounted = true;
		engine.service.unregisterReceiver(this);
	}
}
