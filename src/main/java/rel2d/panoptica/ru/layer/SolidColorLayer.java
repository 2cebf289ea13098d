/*
 * Fills the whole canvas with one colour parsed from the color attribute; init and position
 * updates do nothing.
 */
package rel2d.panoptica.ru.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import org.w3c.dom.Element;

/**
 * （颜色层图层）
 */
public class SolidColorLayer extends SpriteNode {
	int color = Color.BLACK;

	public SolidColorLayer(Element node) {
		super(node);
		// Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name and throws
		// IllegalArgumentException on anything else.
		this.color = Color.parseColor(XmlHelper.getAttribute(node, "color"));
	}

	@Override
	public void onInit(Context context, SurfaceHolder surfaceHolder,
			SharedPreferences prefs) {

	}

	@Override
	public void updatePosition(Canvas canvas, float xOffset, int flags) {
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawColor(this.color);
	}

}
