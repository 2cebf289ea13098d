/*
 * Integer resource ids for views and an icon preference, kept as fixed constants.
 */
package rel2d.panoptica.wallpaper;

public final class ViewResources {
	public static final int sdcard = 2131296256;
	
	public static final int image_list_view_row_table_layout = 2131296257;
	
	public static final int image_list_view_row_text_view = 2131296258;
	
	public static final int image_list_view_row_radio_button = 2131296259;
	
	public static final int portraitList = 2131296260;
	
	public static final int icon = 2131296261;

	public static final int iconpref = 16842752;
	
	public ViewResources() {}
}
