/*
 * Base of the scene graph. Each node reads its children, blend mode and anti-aliasing from its XML
 * element, keeps one LayoutSpec per orientation, and draws a FrameSet looked up in
 * AppState.bitmapCache by textureKey. initAll runs once: it links the layout parents, calls
 * onInit, then initialises the children. After that, each frame calls update (position, then
 * children) and draw (own texture, then children). Subclasses must supply onInit and may override
 * positioning or drawing.
 */
package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import rel2d.panoptica.wallpaper.AppState;

public abstract class SpriteNode {
	/**
	 * OR combination of InputSource masks
	 */
	public int inputMask;
	/**
	 * Pixel position used by draw when no matrix is set; updatePosition adds to it.
	 */
	protected int offsetX;
	protected int offsetY;
	protected String textureKey = null; // image key in bitmapCache
	/**
	 * Indexed by AppState.orientation, which is 0 or 1.
	 */
	protected LayoutSpec[] transforms = new LayoutSpec[2];
	protected boolean centered = false;
	protected boolean visible = false;
	/**
	 * When set, draw places the texture with this matrix and ignores offsetX and offsetY.
	 */
	protected Matrix matrix = null;
	protected SpriteNode parent = null;
	protected ArrayList<SpriteNode> children = null;
	protected Paint paint = null;

	public SpriteNode(Element e) {
		parseXml(e, null);
	}

	/**
	 * The constructor passes null for g, so parent stays null until setParent is called. Both
	 * LayoutSpecs are created even when e is null.
	 */
	private void parseXml(Element e, Object g) {
		transforms[0] = new LayoutSpec();
		transforms[1] = new LayoutSpec();
		parent = (SpriteNode) g;

		if (e != null) {
			NodeList children = e.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				final String nodeName = children.item(i).getNodeName();
				// A "childs" element creates a fresh list, so a second such element replaces the
				// first one's children.
				if (nodeName.equals("childs")) {
					this.children = new ArrayList();
					// Nested nodes are registered into the lists AppState.touchHandlers and
					// AppState.preferenceListeners currently point at. Scene.load sets these before
					// parsing.
					SceneFactory.loadChildren((Element) children.item(i), this.children, AppState.touchHandlers, AppState.preferenceListeners, this);
				}
				if (nodeName.equals("fx")) {
					Element fx = (Element) children.item(i);
					if (paint == null) {
						paint = new Paint();
					}
					// The XML mode "ADD" is drawn with PorterDuff SCREEN blending; any other mode
					// leaves the paint's default transfer mode.
					if (fx.hasAttribute("mode") && fx.getAttribute("mode").equals("ADD")) {
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
					}
				}
				if (nodeName.equals("antialias")) {
					if (paint == null) {
						paint = new Paint();
					}
					paint.setAntiAlias(true);
				}
			}
		}
	}
	
	public abstract void onInit(final Context context, final SurfaceHolder surfaceHolder, final SharedPreferences prefs);
	protected void onDraw(Canvas c) {
	}

	public void updateChildren(Canvas canvas, float xOffset) {
		if (children != null) {
			Iterator i = children.iterator();
			while (i.hasNext()) {
				final SpriteNode sprite = (SpriteNode) i.next();
				sprite.update(canvas, xOffset);
			}
		}
	}

	// adds this sprite's position, relative to the parent or the screen, to its offset
	public void updatePosition(Canvas canvas, float xOffset, int flags) {
		// For example, x 0.25 with a parent 400 wide at offsetX 100 adds 100 + 100 = 200 to
		// offsetX. Without a parent, x is a fraction of the screen width.
		if (parent != null) {
			offsetX += ((int) (transforms[AppState.orientation].x * parent.transforms[AppState.orientation].width)) + parent.offsetX;
			offsetY += ((int) (transforms[AppState.orientation].y * parent.transforms[AppState.orientation].height)) + parent.offsetY;
		} else {
			offsetX += (int) (transforms[AppState.orientation].x * (AppState.screenWidth));
			offsetY += (int) (transforms[AppState.orientation].y * (AppState.screenHeight));
		}
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public void setTextureKey(String key) {
		textureKey = key;
	}

	public void setParent(SpriteNode parent) {
		this.parent = parent;
	}

	/**
	 * Stores under the current textureKey, so the key must be set before this call.
	 */
	public void registerTexture(FrameSet drawable) {
		AppState.bitmapCache.put(textureKey, drawable);
	}

	public void initChildren(Context context, SurfaceHolder surfaceHolder, SharedPreferences prefs) {
		if (children != null) {
			Iterator i = children.iterator();
			while (i.hasNext()) {
				final SpriteNode node = (SpriteNode) i.next();
				node.initAll(context, surfaceHolder, prefs);
			}
		}
	}

	public void draw(Canvas c) {
		if (matrix == null) {
			// A null paint draws with default settings. getTexture fails if nothing is registered
			// under textureKey.
			c.drawBitmap(getTexture().getFrame(), offsetX, offsetY, paint);
		} else {
			c.drawBitmap(getTexture().getFrame(), matrix, paint);
		}
		drawChildren(c);
	}

	public void update(Canvas canvas, float xOffset) {
		updatePosition(canvas, xOffset, 0);
		updateChildren(canvas, xOffset);
	}

	public void initAll(Context context, SurfaceHolder surfaceHolder, SharedPreferences prefs) {
		// Layout parents are linked before onInit, so initialisation and later frames can read the
		// parent's size.
		if (parent != null) {
			for (int i = 0; i < 2; i++) {
				transforms[i].parent = parent.transforms[i];
			}
		}
		// The parent initialises before its children, which can therefore rely on state the parent
		// set in onInit.
		onInit(context, surfaceHolder, prefs);
		initChildren(context, surfaceHolder, prefs);
	}

	public LayoutSpec[] getTransforms() {
		return transforms;
	}

	protected FrameSet getTexture() {
		return (FrameSet) AppState.bitmapCache.get(textureKey);
	}

	public void drawChildren(Canvas c) {
		if (children != null) {
			Iterator i = children.iterator();
			while (i.hasNext()) {
				((SpriteNode) i.next()).draw(c);
			}
		}
	}
}
