package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import org.w3c.dom.Element;

import rel2d.panoptica.wallpaper.AppState;

public class PreferenceSprite extends BitmapLayer implements PreferenceAware 
{
	private long startDelay = 0;
	private long fadeStartTime = 0;
	
	private boolean hasPortrait = false;
	
	public PreferenceSprite(Element el)
	{
		super(el);
		
		startDelay  = Integer.parseInt(XmlHelper.getAttribute(el, "start"));
		// The fade-in starts "start" ms after construction or after the last preference change.
		fadeStartTime = startDelay + AppState.lastUpdateTime;
		
		this.inputMask = InputSource.PREFS.getMask();
		
		SharedPreferences pref = AppState.wallpaperService.getSharedPreferences(AppState.getPrefsName(), Context.MODE_PRIVATE);		
		
		// "undefined" is the sentinel for a missing portrait_1 key.
		if (pref.getString("portrait_1", "undefined").equals("undefined"))
		{
			hasPortrait=false;
		}
		else
		{
			hasPortrait=true;
		}
	}
	
	@Override
	public ArrayList getPreferenceKeys()
	{
		return null;
	}

	@Override
	public void onPreferenceChanged(SharedPreferences prefs, String key)
	{
		// Any preference change restarts the fade-in and rechecks the portrait.
		fadeStartTime = startDelay + AppState.lastUpdateTime;
		if (prefs.getString("portrait_1", "undefined").equals("undefined"))
		{
			hasPortrait=false;
		}
		else
		{
			hasPortrait=true;
		}
	}
	
	@Override
	public void onDraw(Canvas c)
	{		
		if (paint==null)
		{
		paint = new Paint();
		}
		
		// Alpha is one eighth of the ms elapsed since fadeStartTime. After 1000 ms it is 125, and from
		// about 2040 ms it stays opaque.
		long i = (long) (0.125f*(AppState.lastUpdateTime - fadeStartTime));
		
		paint.setAlpha(255);
		
		// The sprite stays fully transparent before fadeStartTime and whenever no portrait is stored.
		if (i<0 || !hasPortrait)
		{
			paint.setAlpha(0);
		}
		else if (i<255)
		{
			paint.setAlpha((int) (i));
		}
	}
}
