/*
 * A layer holding a fixed number of clouds of one depth, read from the z and count attributes.
 * onInit creates the clouds and sorts them by speed, and each update and draw pass walks that list
 * in order, so slower clouds are drawn first and faster ones on top. The list exists only after
 * onInit has run.
 */
package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Element;

public class CloudLayer extends SpriteNode 
{
	private int z = 0;
	private int count = 0;
	private ArrayList clouds;
	
	public CloudLayer(Element el)
	{
		super(el);	
		
		// z may be written as a decimal; it is parsed as a float and truncated, so "2.7" gives
		// depth 2.
		z = (int)Float.parseFloat(XmlHelper.getAttribute(el,"z"));
		count = Integer.parseInt(XmlHelper.getAttribute(el,"count"));
	}

	@Override
	public void onInit(Context context, SurfaceHolder holder, SharedPreferences prefs)
	{
		clouds = new ArrayList();
		for (int i=0; i<count; i++)
		{
			Cloud c = new Cloud(z);
			clouds.add(c);
		}		
		Collections.sort(clouds, new CloudComparator());
	}

	@Override
	public void updatePosition(Canvas canvas, float offset, int flags)
	{
		for (Cloud c:(ArrayList<Cloud>)clouds)
		{
			c.update(canvas, offset);
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		for (Cloud c:(ArrayList<Cloud>)clouds)
		{
			c.draw(canvas);
		}
	}
}
