package wallpaper;

import android.app.Activity;
import android.os.Bundle;

import callback.ApplyResultCallback;
import imageloading.ImageDownloader;

/**
 * The launcher: downloads the image at extra "url" and applies it with extra "mode" (0-3, see
 * WallpaperDownloadHandler). The result is RESULT_OK when the task reports TRUE.
 */
public final class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url == null || url.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        WallpaperConfig.context = getApplicationContext();
        WallpaperConfig.callback = (ApplyResultCallback) applied -> {
            setResult(applied ? RESULT_OK : RESULT_CANCELED);
            finish();
        };
        ImageDownloader.download(url, new WallpaperDownloadHandler(getIntent().getIntExtra("mode", 0)));
    }
}
