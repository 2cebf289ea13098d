package rel2d.panoptica.ru.layer;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import rel2d.panoptica.wallpaper.AppState;

public class SceneFactory 
{
	/**
	 * Maps the "type" attribute to a layer class. Only the matching constructor runs. An unknown
	 * type returns null.
	 */
	public static SpriteNode create(Element el)
	{
		SpriteNode a = null;
		String type = XmlHelper.getAttribute(el,"type");	
				
		a = (type.equals("background")) ? new BackgroundLayer(el) : a;	
		a = (type.equals("clouds")) ? new CloudLayer(el) : a;	
		a = (type.equals("ZSprite")) ? new BitmapLayer(el) : a;	
		a = (type.equals("ZPlane")) ? new ReflectionLayer(el) : a;	
		a = (type.equals("horizon")) ? new HorizonSprite(el) : a;		
		a = (type.equals("ballon")) ? new ScrollingLayer(el) : a;	
		a = (type.equals("compositeBallon")) ? new PortraitSprite(el) : a;	
		
		a = (type.equals("touchemitter")) ? new TouchSpawner(el) : a;
		a = (type.equals("snowemitter")) ? new Sparkles(el) : a;
		a = (type.equals("clear")) ? new SolidColorLayer(el) : a;
		a = (type.equals("pathwalker")) ? new PathWalker(el) : a;
		a = (type.equals("blink")) ? new FlickerLayer(el) : a;
		a = (type.equals("pointcloud")) ? new EmptySprite(el) : a;
		a = (type.equals("particleClock")) ? new ClockSprite(el) : a;
		a = (type.equals("tilebackground")) ? new TiledBackground(el) : a;
		a = (type.equals("demo")) ? new PreferenceSprite(el) : a;
		
		return a;
	}
	
	/**
	 * Helper method to populate a layer based on a document node
	 * @param parent The xml node to parse
	 * @param clientList The current list of children
	 * @param touchlist List of touch inputs
	 * @param preflist List of preference inputs
	 * @param parentLayer Current parent layer
	 */
	public static void loadChildren(Element parent, ArrayList clientList, ArrayList touchlist, ArrayList preflist, SpriteNode parentLayer)
	{				
		// Children are handled in document order. "map" entries are registered in
		// AppState.spriteMaps under their name. "object" entries become layers.
		NodeList l = parent.getChildNodes();
		for (int i=0; i<l.getLength(); i++)
		{
			String nodeName = l.item(i).getNodeName();
			if (nodeName.equals("map"))
			{				
				SpriteMap ms = new SpriteMap((Element)l.item(i));	
				AppState.spriteMaps.put(ms.getName(), ms);				
			}
			if (nodeName.equals("object"))
			{
				SpriteNode d = SceneFactory.create((Element)l.item(i));
				// Objects whose type is unknown are skipped.
				if (d!=null) 
				{
					// Without a parent layer the child keeps whatever parent it had.
					if (parentLayer!=null)
					{
						d.setParent(parentLayer);
					}
					clientList.add(d);
					// A node whose mask includes TOUCH must implement TouchListener, and one with
					// PREFS must implement PreferenceAware, or the cast throws. One node can be in
					// both lists.
					if (InputSource.TOUCH.matches(d.inputMask))
					{
						touchlist.add((TouchListener)d);
					}
					if (InputSource.PREFS.matches(d.inputMask))
					{
						preflist.add((PreferenceAware)d);
					}
				}
			}		
		}
	}
	
	/**
	 * Only "circle" produces a region. Any other type returns null, which emitters treat as
	 * absent.
	 */
	public static HitTest createBounds(Element el)
	{
		HitTest ht = null;
		if (el.getAttribute("type").equals("circle"))
		{
			ht = new CircleRegion(el);
		}
		return ht;
	}
}
