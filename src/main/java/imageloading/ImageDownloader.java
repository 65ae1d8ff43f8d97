/*
 * Each download call starts its own thread, which opens the URL, decodes the stream into a Bitmap
 * and posts the result to a Handler on the main looper. Failures are only logged, and the listener
 * then hears nothing.
 */
package imageloading;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image off the main thread and hands the Bitmap to the listener on the main thread.
 */
public final class ImageDownloader {
    public static void download(String url, ImageDownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data it can't decode, and throwing here sends
                    // that case down the same logging path as network errors.
                    if (bitmap == null) {
                        throw new IOException("Not an image");
                    }
                    main.post(() -> listener.onImageDownloaded(bitmap));
                } finally {
                    // Runs after the try-with-resources has closed the stream, whether decoding
                    // succeeded or failed.
                    connection.disconnect();
                }
            } catch (IOException e) {
                // A malformed URL is also an IOException and ends up here.
                Log.e("ImageDownloader", "Download failed: " + url, e);
            }
        }).start();
    }
}
