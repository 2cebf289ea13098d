/*
 * Fills a horizontal band of the screen with a bitmap tiled through a shader, scrolling it over
 * time and with the wallpaper offset at a rate set by z. The top and bottom attributes are
 * fractions of the screen height. onInit loads the bitmap and builds the shader and paint,
 * updatePosition rebuilds the shader matrix each frame, and draw paints the band's rectangle with
 * it. onInit must run before updatePosition, which needs the loaded bitmap.
 */
package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.SurfaceHolder;

import org.w3c.dom.Element;

import rel2d.panoptica.wallpaper.AppState;
import rel2d.panoptica.wallpaper.AppUtils;

// Simple z-depth scrolling background effect
public class HorizonSprite extends SpriteNode
{			
	Bitmap bitmap;
	BitmapShader shader;
	
	protected String url = "";
	
	float top = 0;
	float bottom = 1;
	float z = 0;
	
	public HorizonSprite(Element el)
	{
		super(el);
		
		url = XmlHelper.getAttribute(el, "url");
		top = Float.parseFloat(XmlHelper.getAttribute(el, "top"));
		bottom = Float.parseFloat(XmlHelper.getAttribute(el, "bottom"));
		z = Float.parseFloat(XmlHelper.getAttribute(el, "z"));
	}
	
	protected void updateMatrix()
	{
		this.matrix = new Matrix();		
		float dy = bottom-top;
		// Uniform scale so the bitmap height fills the band. For example, screenHeight 1000, band 0.2
		// to 0.5 and a 150 px bitmap give scale 2.
		matrix.postScale((AppState.screenHeight*dy)/bitmap.getHeight(), (AppState.screenHeight*dy)/bitmap.getHeight());
		// Time drift: each 100 units of lastUpdateTime move the tiles z pixels, and the count
		// wraps to 0 after 1000000 steps, so the band jumps back at that point.
		matrix.postTranslate((((AppState.lastUpdateTime/100)%1000000))*z,0);
		// Moves the first tile row down to the top of the band, so the band starts on a tile edge.
		matrix.postTranslate(0, AppState.screenHeight*top);		
		// Scroll parallax: a larger z moves the band further against the scroll offset, truncated
		// to whole pixels.
		matrix.postTranslate((int)(-AppState.scrollOffset*z),0);		
	}
	
	@Override
	public void onInit(Context context, SurfaceHolder holder, SharedPreferences prefs) 
	{
		bitmap = AppUtils.loadBitmap(url, context);
		// REPEAT tiles the bitmap across the width; the vertical mode matters little, because the
		// scale makes one bitmap exactly fill the band height.
		shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
		if (this.paint==null)
		{
			this.paint = new Paint();
		}
		
		paint.setDither(true);
		paint.setAntiAlias(true);
	}
	
	@Override
	public void updatePosition(Canvas canvas, float scrollOffset, int flags)
	{
		updateMatrix();
		shader.setLocalMatrix(matrix);		
		paint.setShader(shader);
	}

	@Override
	public void draw(Canvas c)
	{		
		// Fills the full width between the top and bottom fractions of screenHeight.
		c.drawRect(0, top*AppState.screenHeight, AppState.screenWidth, bottom*AppState.screenHeight, this.paint);										
	}	
}
