/*
 * Reads measurement settings from the app's manifest meta-data and from one system property, and
 * tells whether the code runs outside the app's main process. getBoolean and getConsentStatus both
 * go through metaData. metaData asks the package manager again on each call and falls back to an
 * empty bundle. debugPackage is read only once, in the constructor.
 */
package measurement;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MeasurementConfig {
    private final Context context;
    public final String debugPackage;
    public ConfigProvider provider;

    public MeasurementConfig(Context context) {
        this.context = context;
        // When the property is unset or reflection fails, the value is the literal default given
        // here.
        debugPackage = systemProperty("debug.firebase.analytics.app", ".none.");
    }

    // Flags are global here; appId selects nothing.
    public boolean isEnabled(String appId, Flag flag) { return Boolean.TRUE.equals(flag.get(null)); }

    // The manifest value alone decides; the caller's default flag does not change it.
    public ConsentStatus getConsentStatus(String key, boolean defaultFlag) { return ConsentStatus.of(getBoolean(key)); }

    public Boolean getBoolean(String key) {
        Bundle m = metaData();
        // Returns null, not false, when the key is absent, so callers can tell an unset key from
        // false.
        return m.containsKey(key) ? m.getBoolean(key) : null;
    }

    public boolean isRemoteProcess() {
        // A null process name counts as the main process.
        String p = Application.getProcessName();
        // Any name that differs from the package name is remote; for example, the package name
        // with a ":remote" suffix is reported as remote.
        return p != null && !p.equals(context.getPackageName());
    }

    Bundle metaData() {
        try {
            Bundle m = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The metaData field is null when the manifest declares no meta-data, so an empty
            // bundle is returned in its place.
            return m != null ? m : Bundle.EMPTY;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    // android.os.SystemProperties is hidden API.
    private static String systemProperty(String key, String def) {
        try {
            // Invoking with a null receiver calls the static get(key, default).
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (ReflectiveOperationException e) {
            return def;
        }
    }
}
