/*
 * Contract for regions that report whether a point, given with a layout, lies inside.
 */
package rel2d.panoptica.ru.layer;

public interface HitTest {
	boolean contains(float x, float y,
			LayoutSpec layout);
}
