/*
 * Bitmap layer whose vertical position cycles across the screen at a rate set by the speed
 * attribute. It overrides onDraw, which BitmapLayer.updatePosition calls before computing offsets.
 */
package rel2d.panoptica.ru.layer;

import android.graphics.Canvas;

import org.w3c.dom.Element;

import rel2d.panoptica.wallpaper.AppState;

/**
 * （垂直滚动图层）
 */
public class ScrollingLayer extends BitmapLayer {
	float speed;
	long startTime = 0L;
	int period;

	public ScrollingLayer(Element definition) {
		super(definition);
		this.speed = Float.parseFloat(XmlHelper.getAttribute(definition, "speed"));
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (this.startTime == 0L) {
			// The first call fixes the cycle length and backdates startTime so motion starts from
			// the layout's y. Example: speed 5 gives period 2000; speed -5 gives the same period
			// in the other direction.
			this.period = ((int) Math.abs(10000.0F / this.speed));
			this.startTime = (AppState.lastUpdateTime - (long) (this.period * this.transforms[AppState.orientation].y));
		}
		float iHeight;
		if (this.transforms[AppState.orientation].parent != null) {
			iHeight = this.transforms[AppState.orientation].height * this.transforms[AppState.orientation].parent.invHeight;
		} else {
			iHeight = this.transforms[AppState.orientation].height / AppState.screenHeight;
		}
		// Positive speed moves y from 1 down to 0 over each period, negative speed from 0 up to 1.
		long elapsed = (AppState.lastUpdateTime - this.startTime) % this.period;
		if (this.speed > 0.0F)
			this.transforms[AppState.orientation].y = (1.0F - elapsed * 1.0F / this.period);
		else {
			this.transforms[AppState.orientation].y = (elapsed * 1.0F / this.period);
		}
		// Stretching and shifting let the image start and end fully past the edges. Example:
		// iHeight 0.2 maps 0..1 to -0.1..1.1.
		this.transforms[AppState.orientation].y *= 1.0F + iHeight;
		this.transforms[AppState.orientation].y -= iHeight * 0.5F;
	}
}
