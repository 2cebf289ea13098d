package rel2d.panoptica.wallpaper;

/**
 * Fixed layout ids. They must stay in step with the packaged resource table.
 */
public final class LayoutResources {
	public static final int cache = 2130903040;

	/** image list preference row layout */
	public static final int image_list_preference_row = 2130903041;

	/** main layout */
	public static final int main = 2130903042;

	/** layout file for portrait list view */ 
	public static final int portraitlist = 2130903043;

	/** layout file for preferences icon element */ 
	public static final int preference_icon = 2130903044;
}
