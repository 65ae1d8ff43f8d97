/*
 * An empty ConnectivityManager.NetworkCallback subclass that keeps every default callback.
 */
package callbacks;

import android.net.ConnectivityManager;

public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {}
