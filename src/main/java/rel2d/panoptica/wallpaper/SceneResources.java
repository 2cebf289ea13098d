package rel2d.panoptica.wallpaper;

/**
 * Resource ids of the scene arrays
 */
public final class SceneResources {
	/** array of scene file names */
	public static final int scene_files = 2131099649;
	
	/** array of scene names */
	public static final int scene_names = 2131099648;
	
	/** array of scene icons */
	public static final int scene_icons = 2131099650;
	
	/**
	 * These ids are fixed integers and must stay equal to the packaged resource table; nothing
	 * checks them at runtime.
	 */
	public SceneResources() {}
}
