/*
 * Answers package-level questions for measurement: whether the app is the configured debug app,
 * whether a permission is held, and whether the receiver and the job service are declared. It also
 * compares stored ids with current ones and returns a long to a zzdq receiver inside a bundle. The
 * static helpers need only a Context; the instance methods use the component's context and logger.
 */
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import callbacks.AppReceiver;
import com.google.android.gms.internal.measurement.zzdq;

public class PackageManagerHelper extends BaseComponent {
    // Stand-in for the platform attribution API status (1 = enabled), set by whoever knows it.
    public long triggerApiState;

    public PackageManagerHelper(MeasurementApp app) { super(app); }

    /**
     * A null app package is never the debug app. The match is exact and case-sensitive.
     */
    public boolean isDebugApp(String appPkg, String debugPkg) { return appPkg != null && appPkg.equals(debugPkg); }

    public long getTriggerApiState() { return triggerApiState; }

    public boolean hasPermission(String permission) {
        // checkCallingOrSelfPermission also counts a permission that this process itself holds,
        // not only one held by a binder caller.
        return getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context c) { return declared(c, AppReceiver.class, true); }

    public static boolean isServiceEnabled(Context c) { return declared(c, AppMeasurementJobService.class, false); }

    // Without MATCH_DISABLED_COMPONENTS a disabled component is not found.
    private static boolean declared(Context c, Class<?> cls, boolean receiver) {
        ComponentName name = new ComponentName(c, cls);
        try {
            // With flags 0, only the component's existence is resolved; the receiver argument
            // picks which lookup runs.
            if (receiver) c.getPackageManager().getReceiverInfo(name, 0); else c.getPackageManager().getServiceInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean idsChanged(String gmp, String storedGmp, String admob, String storedAdmob) {
        // && binds tighter than ||, so each id pair is checked on its own, and an unset stored id
        // never counts as a change. For example, stored "a" with current "b" is a change; stored
        // null with current "b" is not.
        return storedGmp != null && !storedGmp.equals(gmp) || storedAdmob != null && !storedAdmob.equals(admob);
    }

    public void sendLong(zzdq receiver, long value) {
        Bundle b = new Bundle();
        // The value travels in the bundle under the key "r".
        b.putLong("r", value);
        try {
            receiver.zza(b);
        } catch (RemoteException e) {
            // A failed remote call is logged and not rethrown, so the receiver gets nothing and
            // the caller sees no error.
            getLogger().error.log("Error returning long value to wrapper", e);
        }
    }

    // Stand-in: no remote (Play services) measurement service here.
    public int getServiceVersion() { return 0; }
}
