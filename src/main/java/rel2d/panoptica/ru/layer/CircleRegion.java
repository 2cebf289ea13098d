/*
 * Hit region shaped as a circle, read from x, y and radius attributes that stay zero when absent.
 */
package rel2d.panoptica.ru.layer;

import android.graphics.PointF;

import org.w3c.dom.Element;

/**
 * （事件感应圈）
 */
public class CircleRegion implements HitTest {
	PointF center;
	float radius;

	public CircleRegion(Element definition) {
		this.center = new PointF(0.0F, 0.0F);
		if (definition.hasAttribute("x"))
			this.center.x = Float.parseFloat(definition.getAttribute("x"));
		if (definition.hasAttribute("y"))
			this.center.y = Float.parseFloat(definition.getAttribute("y"));
		if (definition.hasAttribute("radius"))
			this.radius = Float.parseFloat(definition.getAttribute("radius"));
	}

	@Override
	public boolean contains(float x, float y, LayoutSpec layout) {
		float dx = x - this.center.x;
		float dy = y - this.center.y;
		// Compares squared distances, so no square root is needed; points exactly on the edge
		// miss, and the layout argument is ignored. Example: centre (0,0), radius 5 and point
		// (3,4) give 25 < 25, false.
		return dx * dx + dy * dy < this.radius * this.radius;
	}
}
