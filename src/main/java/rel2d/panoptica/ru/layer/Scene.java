/*
 * Builds the sprite tree from a scene XML asset and passes frame, touch and preference events down
 * to it. load must run first: it creates the sprite, touch-handler and preference-listener lists
 * and publishes the last two in AppState. init then loads every sprite map and initialises each
 * top-level sprite with its subtree. Each frame, drawSprites updates positions and draw paints the
 * sprites in list order, so later sprites land on top.
 */
package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import rel2d.panoptica.wallpaper.AppState;

/*
 * parses and holds scene XML
 */
public class Scene implements TouchListener {
	/**
	 * Holds only the top-level nodes; nested nodes hang off their parents' children lists.
	 */
	private ArrayList sprites;
	private ArrayList touchHandlers = null;
	public ArrayList preferenceListeners = null;
	private String fpsText = "";
	private int frameCount = 0;
	private long lastFpsTime = AppState.lastUpdateTime;

	public void init(Context context, SurfaceHolder surfaceHolder, SharedPreferences prefs) {
		// Sprite maps are loaded before any sprite's onInit, so textures are in place when the
		// sprites initialise.
		for (Map.Entry spriteMap : (Set<Map.Entry>) AppState.spriteMaps.entrySet()) {
			((SpriteMap) spriteMap.getValue()).load(context);
		}
		Iterator i = sprites.iterator();
		while (i.hasNext()) {
			final SpriteNode sprite = (SpriteNode) i.next();
			sprite.initAll(context, surfaceHolder, prefs);
		}
	}

	public void onPreferenceChanged(SharedPreferences prefs, String key) {
		Iterator i = preferenceListeners.iterator();
		while (i.hasNext()) {
			final PreferenceAware listener = (PreferenceAware) i.next();
			// A listener whose key list is null receives every key; otherwise it receives only the
			// keys it lists.
			if (listener.getPreferenceKeys() == null || listener.getPreferenceKeys().contains(key)) {
				listener.onPreferenceChanged(prefs, key);
			}
		}
	}

	public void drawSprites(Canvas canvas) {
		Iterator i = sprites.iterator();
		while (i.hasNext()) {
			final SpriteNode sprite = (SpriteNode) i.next();
			sprite.update(canvas, AppState.scrollOffset);
		}
	}

	public void load(String assetName) {
		// These are assigned before parsing, because SpriteNode.parseXml registers nested nodes
		// into whatever lists AppState points at.
		AppState.touchHandlers = touchHandlers = new ArrayList();
		AppState.preferenceListeners = preferenceListeners = new ArrayList();
		sprites = new ArrayList();
		// parse the XML file and instantiate the sprites described in it
		Element xml = (Element) XmlHelper.parse(assetName).getFirstChild();
		SceneFactory.loadChildren(xml, sprites, touchHandlers, AppState.preferenceListeners, null);
	}

	@Override
	public boolean onTouch(MotionEvent inputEvent) {
		Iterator i = touchHandlers.iterator();
		while (i.hasNext()) {
			// Stops at the first handler that returns false. With no handlers, or when all return
			// true, the result is true.
			if (!((TouchListener) i.next()).onTouch(inputEvent)) {
				return false;
			}
		}
		return true;
	}

	public void draw(Canvas canvas) {
		Iterator i = sprites.iterator();
		while (i.hasNext()) {
			final SpriteNode sprite = (SpriteNode) i.next();
			sprite.draw(canvas);
		}
		// count frames per second
		if (AppState.lastUpdateTime - lastFpsTime > 1000) {
			lastFpsTime = AppState.lastUpdateTime;
			fpsText = Integer.toString(frameCount);
			frameCount = 0;
		} else {
			frameCount += 1;
		}
	}
}
