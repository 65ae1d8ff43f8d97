/*
 * Static helpers that write debug and error lines to Android's log, all under the fixed "Ads" tag.
 */
package adsutil;

import android.util.Log;

public final class AdsLog {
    private static final String TAG = "Ads";

    public static void debug(String msg) { Log.d(TAG, msg); }

    public static void error(String msg, Throwable t) { Log.e(TAG, msg, t); }
}
