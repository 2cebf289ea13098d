/*
 * Empty final class whose only member is a public no-argument constructor.
 */
package rel2d.panoptica.wallpaper;

public final class ResourceStub {
	public ResourceStub() {}
}
