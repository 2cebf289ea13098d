/*
 * Holds process-wide state in static fields shared by the wallpaper service, renderer, settings
 * screens and loaders. The resource accessors go through the running wallpaper service, so they
 * work only after that service has created an engine and set wallpaperService.
 */
package rel2d.panoptica.wallpaper;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Map;

public class AppState extends Application
{
	
	
	public static Context getAppContext() {
		return(wallpaperService.getApplicationContext());
		
	}

	public static Resources getAppResources() {
		return(wallpaperService.getResources());
		
	}
	
	public static String getPrefsName() {
		return(wallpaperService.getResources().getString(StringResources.prefs_name));
		
	}
	
	
	/**
	 * Set by MyWallpaperService.onCreateEngine; until then each accessor above throws a
	 * NullPointerException.
	 */
	public static MyWallpaperService wallpaperService=null;
	
    public static Map bitmapCache=null;
    public static Map spriteMaps=null;
    public static int orientation=0;
    public static boolean preferencesReady = false;
    /**
     * Horizontal scroll position, overwritten by SceneRenderer on every draw.
     */
    public static float scrollOffset=0.5f;
    public static float screenWidth;
    public static float screenHeight;
    public static boolean scrollLocked=false;
    public static ArrayList touchHandlers = null;
    public static ArrayList preferenceListeners = null;   
    
	public static long lastUpdateTime=0;
	
	public static String themeFolder=null;
	
	public static float aspectRatio=1.0f;
	public static float inverseAspectRatio=1.0f;
	
	public static Boolean energySave=false;

	public static boolean sceneLoaded = false ;  //this is true if the scene was sucessfully initialized
	
    public static boolean storageMounted = false;
}
