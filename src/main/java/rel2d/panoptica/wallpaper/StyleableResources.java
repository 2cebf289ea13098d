/*
 * Index constants that select the two attribute ids in the IconPreference array.
 */
package rel2d.panoptica.wallpaper;

public final class StyleableResources {
	public static final int IconPreference_icon = 0;

	public static final int IconPreference_entryIcons = 1;

	/**
	 * Attributes of the IconPreference styleable.
	 */
	public static final int[] IconPreference = {
		2130771968, 2130771969
	};
}
