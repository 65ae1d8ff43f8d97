/*
 * Receives a downloaded bitmap and starts a WallpaperApplyTask on WallpaperConfig.context, pairing
 * the bitmap with option "1" to "4" according to the mode set at construction. Each call starts
 * its own task, so WallpaperConfig.context must already be set.
 */
package wallpaper;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;

import imageloading.ImageDownloadListener;

public final class WallpaperDownloadHandler implements ImageDownloadListener {
    /**
     * Modes 0, 1 and 2 send options "1", "2" and "3"; any other value sends "4", which sets both
     * screens.
     */
    public final int mode;

    public WallpaperDownloadHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onImageDownloaded(Bitmap bitmap) {
        switch (this.mode) {
            case 0:
                Log.i("Arguments ", "configureFlutterEngine: Image Downloaded");
                new WallpaperApplyTask(WallpaperConfig.context).execute(new Pair[]{new Pair(bitmap, "1")});
                return;
            case 1:
                Log.i("Arguments ", "configureFlutterEngine: Image Downloaded");
                new WallpaperApplyTask(WallpaperConfig.context).execute(new Pair[]{new Pair(bitmap, "2")});
                return;
            case 2:
                Log.i("Arguments ", "configureFlutterEngine: Image Downloaded");
                new WallpaperApplyTask(WallpaperConfig.context).execute(new Pair[]{new Pair(bitmap, "3")});
                return;
            default:
                Log.i("Arguments ", "configureFlutterEngine: Image Downloaded");
                new WallpaperApplyTask(WallpaperConfig.context).execute(new Pair[]{new Pair(bitmap, "4")});
                return;
        }
    }
}
