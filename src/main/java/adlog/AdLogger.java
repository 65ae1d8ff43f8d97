/*
 * Sends an error message and its throwable to Android's error log under the "Ads" tag.
 */
package adlog;

import android.util.Log;

public final class AdLogger {
    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
