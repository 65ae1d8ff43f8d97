/*
 * Sets one bitmap as the home screen wallpaper, the lock screen wallpaper, or both, through
 * WallpaperManager.setBitmap.
 */
package compat;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * The API 24+ wallpaper calls.
 */
public final class WallpaperSetter {
    public static void setHomeScreen(WallpaperManager manager, Bitmap bitmap) throws IOException {
        // A null crop hint uses the whole bitmap and true allows backup. Only the flag differs
        // between the three methods, and any IOException reaches the caller.
        manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
    }

    public static void setLockScreen(WallpaperManager manager, Bitmap bitmap) throws IOException {
        manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
    }

    public static void setBothScreens(WallpaperManager manager, Bitmap bitmap) throws IOException {
        manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
    }
}
