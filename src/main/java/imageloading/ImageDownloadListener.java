/*
 * Callback that receives a downloaded Bitmap.
 */
package imageloading;

import android.graphics.Bitmap;

public interface ImageDownloadListener {
    void onImageDownloaded(Bitmap bitmap);
}
