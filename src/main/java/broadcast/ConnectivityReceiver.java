/*
 * Logs each received broadcast's action at debug level; String.valueOf turns a missing action into
 * the text "null".
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) { Log.d("ConnectivityReceiver", String.valueOf(intent.getAction())); }
}
