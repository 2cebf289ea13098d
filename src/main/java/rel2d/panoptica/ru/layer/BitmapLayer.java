/*
 * Builds a static image layer from an XML element. Each layout child fills the next LayoutSpec
 * with a position (x, y as a number or top or bottom, z) and a size (w, h, type). onInit keys the
 * texture by url plus both layouts' size specs and registers a FrameSet scaled per orientation.
 * updatePosition calls onDraw first, then derives offsets from the current orientation's layout,
 * moving the image against scrollOffset in proportion to z.
 */
package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import rel2d.panoptica.wallpaper.AppState;
import rel2d.panoptica.wallpaper.AppUtils;

/**
 * 
 *         （静态图层）<br>
 *         普通图片和固定图片))
 */
public class BitmapLayer extends SpriteNode {
	protected String url = "";

	public BitmapLayer(Element node) {
		super(node);
		this.url = XmlHelper.getAttribute(node, "url");

		NodeList children = node.getChildNodes();
		int layoutIndex = 0;
		// Each child named layout fills transforms in order of appearance; other child nodes are
		// skipped.
		for (int x = 0; x < children.getLength(); x++) {
			if (children.item(x).getNodeName().equals("layout")) {
				Element layout = (Element) children.item(x);
				// A layout needs position and size elements, because item(0) yields null when the
				// tag is absent.
				Element position = (Element) layout.getElementsByTagName(
						"position").item(0);
				if (position.hasAttribute("x"))
					this.transforms[layoutIndex].x = Float.parseFloat(position
							.getAttribute("x"));
				if (position.hasAttribute("y")) {
					String y = position.getAttribute("y");
					// top and bottom pin y to 0 or 1 and set the flag that updatePosition uses for
					// vertical anchoring; any other value must parse as a float.
					if (y.equals("top")) {
						this.transforms[layoutIndex].top = true;
						this.transforms[layoutIndex].y = 0.0F;
					} else if (y.equals("bottom")) {
						this.transforms[layoutIndex].bottom = true;
						this.transforms[layoutIndex].y = 1.0F;
					} else {
						this.transforms[layoutIndex].y = Float
								.parseFloat(y);
					}
				}

				if (position.hasAttribute("z")) {
					// z scales the horizontal parallax in updatePosition.
					this.transforms[layoutIndex].z = Float
							.parseFloat(position.getAttribute("z"));
				}
				Element size = (Element) layout.getElementsByTagName("size").item(0);
				if (size.hasAttribute("type")) {
					// A type of relative makes the layer visible; any other type hides it.
					this.visible = size.getAttribute("type").equals("relative");
				}
				if (size.hasAttribute("w")) {
					this.transforms[layoutIndex].widthSpec = Float.parseFloat(size
							.getAttribute("w"));
				}
				if (size.hasAttribute("h")) {
					this.transforms[layoutIndex].heightSpec = Float.parseFloat(size
							.getAttribute("h"));
				}
				layoutIndex++;
			}
		}
		// A single layout is used for both orientations
		if (layoutIndex == 1)
			try {
				// With zero or two layouts, transforms is left as parsed.
				this.transforms[1] = this.transforms[0].clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onInit(Context context, SurfaceHolder surfaceHolder,
			SharedPreferences prefs) {
		// The key joins url and each orientation's size specs, so one image at different sizes
		// gets separate textures. Example: a.png with specs 1.0, 0.0, 1.0, 0.0 gives
		// a.png1.0:0.0:1.0:0.0.
		this.textureKey = (this.url + Float.toString(this.transforms[0].heightSpec) + ":" + Float
				.toString(this.transforms[0].widthSpec) + ":"
				+ Float.toString(this.transforms[1].heightSpec) + ":" + Float
				.toString(this.transforms[1].widthSpec));

		registerTexture(new FrameSet(AppUtils.loadBitmap(url,
				context), this.transforms));
	}

	@Override
	public void updatePosition(Canvas canvas, float xOffset, int flags) {
		onDraw(canvas);
		// Example: width 400, z 0.2 and scrollOffset 50 give -200 - 10 = -210.
		this.offsetX = (int) (-0.5
				* this.transforms[AppState.orientation].width - this.transforms[AppState.orientation].z
				* AppState.scrollOffset);
		if (this.transforms[AppState.orientation].top){
			this.offsetY = 0;
		} else if (this.transforms[AppState.orientation].bottom)
			this.offsetY = (int) (-this.transforms[AppState.orientation].height);
		else
			this.offsetY = (int) (-0.5 * this.transforms[AppState.orientation].height);
		// Passes 0 instead of the caller's flags.
		super.updatePosition(canvas, xOffset, 0);
	}
}
