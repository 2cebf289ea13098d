/*
 * Holds one orientation's placement, size specs and derived pixel sizes for a node, chained to the
 * parent's spec for the same orientation.
 */
package rel2d.panoptica.ru.layer;

/**
 * Layout of a node for one orientation: relative position and depth, size specs, and the pixel
 * sizes FrameSet.computeSizes derives from them.
 */
public class LayoutSpec implements Cloneable {
	public float x;
	public float y;
	public float z;
	public float widthSpec;
	public float heightSpec;
	public float width;
	public float height;
	public float invWidth;
	public float invHeight;
	public float aspect;
	public boolean top;
	public boolean bottom;
	/**
	 * The parent node's layout for the same orientation, or null for a root node.
	 */
	public LayoutSpec parent;

	/**
	 * The copy is shallow, so it shares the same parent spec.
	 */
	@Override
	public LayoutSpec clone() throws CloneNotSupportedException {
		return (LayoutSpec) super.clone();
	}
}
