/*
 * Owns the current Scene and forwards drawing, touch and preference changes to it. updateScene
 * rebuilds the scene when the prefs_scene value differs from the loaded one, resetting the shared
 * bitmap and sprite caches first. updateScene must therefore have run before draw, onTouch or
 * onPreferenceChanged, which use the scene directly.
 */
package rel2d.panoptica.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Date;
import java.util.HashMap;

import rel2d.panoptica.ru.layer.Scene;
import rel2d.panoptica.ru.layer.TextLayer;

public class SceneRenderer {

	/**
	 * Ignored while AppState.scrollLocked is set, so the last position stays.
	 */
	public void setScrollPosition(float mScrollPosition) {
		if (!AppState.scrollLocked) {
            scrollPosition = mScrollPosition;
		}
	}	
	



	
	private float scrollPosition = 0.0f;
	private TextLayer textRenderer;
	
	public boolean ready = false;


	private String currentScene = null;

	protected Scene scene = null;

	public void updateScene(Context mContext,SurfaceHolder holder, SharedPreferences prefs) {
		String themeFile = prefs.getString("prefs_scene", "scene1");
		if(themeFile != currentScene) {
			currentScene = themeFile;
			AppState.lastUpdateTime = new Date().getTime();
			// New caches are created before the new scene loads, so images from the previous scene
			// are not reused.
			AppState.bitmapCache = new HashMap();
        	AppState.spriteMaps = new HashMap();
        	AppState.energySave=prefs.getBoolean("energySave",false);
			
		scene=new Scene();
		scene.load(AppUtils.loadScene(mContext, themeFile));
        scene.init(mContext,holder,prefs);
            
        AppState.sceneLoaded=true;
		}
	}
	public void onPreferenceChanged(SharedPreferences prefs,String key) {
	   	scene.onPreferenceChanged(prefs, key);
		if(key.equals("prefs_maintext") && textRenderer != null) 
	    		textRenderer.setText(prefs.getString("prefs_maintext", "Enter your name"));
	}

	public void draw(Canvas mCanvas) {		
		// Publishes the scroll position to AppState before the scene draws.
		AppState.scrollOffset=scrollPosition;
		AppState.lastUpdateTime = new Date().getTime();
		scene.drawSprites(mCanvas);
		scene.draw(mCanvas);
	}
	
	public void onTouch(MotionEvent event) {
		scene.onTouch(event);
	}

	
	protected boolean paused = false;
	
}
