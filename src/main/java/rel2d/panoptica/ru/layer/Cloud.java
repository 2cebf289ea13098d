/*
 * A single cloud sprite that drifts right at its own speed and draws one frame from the sprite map
 * registered under "clouds". The constructor picks a random start position, speed and frame for
 * the given depth. updatePosition advances x and builds the pixel rectangle, and draw fetches the
 * frame on first use and draws it at that rectangle's top-left corner.
 */
package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import rel2d.panoptica.wallpaper.AppState;

public class Cloud extends SpriteNode 
{
	/**
	 * Pixels per update: zIndex plus a random fraction below 1, so a depth 2 cloud moves between 2
	 * and 3 pixels per update.
	 */
	public float speed = 0;
	public int variant = 0;
	
	private Rect bounds = null;	
		
	private float width = 0; 
	private float height = 0;
	
	private int bitmapIndex = 0; 
	
	private Bitmap bitmap = null;
	
	public Cloud(int zIndex)
	{
		super(null);
		
		this.textureKey = "clouds";
		
		// Each of the two transform slots gets its own random start. Each frame only moves the
		// slot selected by AppState.orientation.
		transforms[0].x = (float)Math.random()*AppState.screenWidth;
		transforms[1].x = (float)Math.random()*AppState.screenWidth;
		
		transforms[0].y = 0.5f+(float)Math.random()*0.5f;
		transforms[1].y = 0.5f+(float)Math.random()*0.5f;
		
		speed = zIndex+(float)Math.random();
		
		// Five frames per depth: depth 1 picks frames 0 to 4, and depth 2 picks frames 5 to 9.
		variant = (int)(Math.random()*5)+(zIndex-1)*5;
		
		bitmapIndex = variant;
		
		bounds = new Rect();
	}

	@Override
	public void onInit(Context context, SurfaceHolder holder, SharedPreferences prefs)
	{
	}

	@Override
	public void updatePosition(Canvas canvas, float scrollOffset, int flags)
	{
		// drift to the right and wrap around once past the edge
		transforms[AppState.orientation].x += speed;
		// Wraps once x passes 1000 pixels whatever the screen width, and restarts one cloud width
		// to the left of the edge.
		if (transforms[AppState.orientation].x>1000)
		{
			transforms[AppState.orientation].x = -width;
		}
		
		bounds.left = (int) (transforms[AppState.orientation].x+scrollOffset);
		// The cloud sits below mid-canvas, lowered by 50 pixels per unit of speed, so faster
		// clouds draw lower; speed 2.5 adds 125 pixels.
		bounds.top = (int) transforms[AppState.orientation].y+ (canvas.getHeight()/2)+((int)(speed*50));
		bounds.right = (int) (transforms[AppState.orientation].x+width+scrollOffset);
		bounds.bottom = (int)(transforms[AppState.orientation].y+height)+(canvas.getHeight() / 2) + ((int)(speed*50));
	}

	@Override
	public void draw(Canvas c)
	{
		// The frame is fetched once, so the "clouds" sprite map must be loaded before the first
		// draw.
		if (bitmap == null)
		{
			bitmap = (((SpriteMap)AppState.spriteMaps.get(this.textureKey)).frame(bitmapIndex));
		}
		
		c.drawBitmap(bitmap, bounds.left, bounds.top, null);
		}
}
