package wallpaper;

import android.content.Context;

/**
 * Where the start leaves the context and the result callback before any download ends.
 */
public final class WallpaperConfig {
    public static Context context;
    public static Object callback;
}
