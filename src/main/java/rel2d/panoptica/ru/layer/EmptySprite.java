package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import org.w3c.dom.Element;

/**
 * Sprite node whose own initialisation and positioning do nothing.
 */
public class EmptySprite extends SpriteNode {
	public EmptySprite(Element e) {
		super(e);
	}
	
	/**
	 * Has no own setup, but initAll still links the transforms and initialises the children.
	 */
	@Override
	public void onInit(Context context, SurfaceHolder surfaceHolder, SharedPreferences prefs) {
	}

	/**
	 * Offsets stay unchanged. update() still calls updateChildren separately.
	 */
	@Override
	public void updatePosition(Canvas canvas, float xOffset, int flags) {
	}

	/**
	 * Has no texture of its own: only the children are drawn.
	 */
	@Override
	public void draw(Canvas c) {
		drawChildren(c);
	}
}
