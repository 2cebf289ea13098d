/*
 * Holds a sprite sheet cut into equal frames, described by a map element with a name and a
 * settings child giving url, cx columns and cy rows. The constructor only reads these settings.
 * load must run before frame, since load reads the sheet and fills the frame array.
 */
package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.graphics.Bitmap;

import org.w3c.dom.Element;

import rel2d.panoptica.wallpaper.AppUtils;

public class SpriteMap
{
	private Bitmap[] bitmaps;
	
	private int columns = 1;
	private int rows = 1;
	private String name = ""; 
	private String url = "";
		
	SpriteMap(Element source)
	{
		if (source.hasAttribute("name"))
			this.name = source.getAttribute("name");
		
		Element el = (Element)source.getElementsByTagName("settings").item(0);
		if (el.hasAttribute("url"))
			this.url = el.getAttribute("url");
		if (el.hasAttribute("cx"))
			this.columns = Integer.parseInt(el.getAttribute("cx"));
		if (el.hasAttribute("cy"))
			this.rows = Integer.parseInt(el.getAttribute("cy"));
	}
	
	Bitmap frame(int c)
	{		
		// No range check is made; c must be below rows times columns.
		return bitmaps[c];
	}
		
	public String getName()
	{
		return name;
	}
	
	public void load(Context c)
	{		
		int frames = rows*columns;		
		
		Bitmap sheet = AppUtils.loadBitmap(this.url, c);		
		
		bitmaps = new Bitmap[frames];
		
		// Integer division: a 250 px wide sheet with 4 columns gives 62 px frames, leaving the
		// last 2 px unused.
		int frameW = sheet.getWidth()/columns;
		int frameH = sheet.getHeight()/rows;
		
		int x = 0;
		int y = 0;		
		
		// cut the sheet into frames, row by row
		for (int i=0; i<frames;i++)
		{
			// Frames are numbered row by row: with 5 columns, frame 7 sits at column 2 of row 1.
			x=(i%columns)*frameW;
			y=((i/columns))*frameH;
			bitmaps[i] = Bitmap.createBitmap(sheet, x,y, frameW, frameH);
		}
	}
}
