/*
 * Integer resource identifiers; prefs is the one passed to addPreferencesFromResource.
 */
package rel2d.panoptica.wallpaper;

public final class ResourceIds {
	public	static final int flyingheart=2130968576;
	public	static final int prefs=2130968577;
	public	static final int wallpaper=2130968578;
}
