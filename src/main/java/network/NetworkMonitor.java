/*
 * Keeps the Context and the ConnectivityManager that is looked up from it once, at construction.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkMonitor {
    public final Context context;
    public final ConnectivityManager connectivityManager;

    public NetworkMonitor(Context context) {
        this.context = context;
        connectivityManager = context.getSystemService(ConnectivityManager.class);
    }
}
