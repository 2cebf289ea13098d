package rel2d.panoptica.ru.layer;

public abstract interface HitTest {
	/**
	 * Reports whether the point lies inside the region for the given layout.
	 */
	public abstract boolean contains(float x, float y,
			LayoutSpec layout);
}
