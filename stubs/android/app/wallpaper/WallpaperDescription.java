package android.app.wallpaper;

/**
 * Stand-in, for the Robolectric host only: Robolectric 4.18.1's wallpaper shadow names this API 36
 * class, which the SDK 35 runtime lacks. Nothing in the wallpaper uses it.
 */
public class WallpaperDescription {
}
