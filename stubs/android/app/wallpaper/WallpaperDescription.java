// Stand-in for Android 16's WallpaperDescription: Robolectric 4.18.1's wallpaper shadow names it, SDK 35 lacks it.
package android.app.wallpaper;

public class WallpaperDescription {
}
