/*
 * Serves MeasurementService calls inside the process by reading and writing the engine's state
 * directly. App metadata goes into the engine's maps, where logEvent later reads it. Instance ids
 * are kept in the engine's upload-settings preferences, and trigger URIs are read from the
 * engine's database in timestamp order.
 */
package measurement;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// The in-process measurement service over the engine.
public class ServiceBinder extends Binder implements MeasurementService {
    public final MeasurementEngine engine;

    public ServiceBinder(MeasurementEngine engine) { this.engine = engine; }

    @Override
    public void setCurrentScreen(long id, String name, String screenClass, String packageName) {
        // Only logs the screen; the id is not recorded.
        engine.getLogger().verbose.logArgs("Current screen. name, class, package", name, screenClass, packageName);
    }

    @Override
    public void setAppMetadata(AppMetadata metadata, Bundle defaultParams) {
        // A later call for the same app id replaces the earlier metadata.
        engine.apps.put(metadata.appId, metadata);
        // A null bundle keeps any earlier default parameters instead of clearing them.
        if (defaultParams != null) engine.defaultParams.put(metadata.appId, defaultParams);
    }

    // One random id per app id, kept in the engine's preferences.
    @Override
    public String getAppInstanceId(String appId) {
        SharedPreferences p = engine.uploadSettings.prefs();
        String key = "app_instance_id_" + appId, id = p.getString(key, null);
        if (id == null) {
            // Removing the dashes leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes asynchronously, so the id is returned before the write reaches disk.
            p.edit().putString(key, id).apply();
        }
        return id;
    }

    @Override
    public List<TriggerUri> getTriggerUris(String appId) {
        List<TriggerUri> list = new ArrayList<>();
        // String.valueOf turns a null app id into the text "null", so the query still runs.
        // try-with-resources closes the cursor.
        try (Cursor c = engine.database.getDatabase().query("trigger_uris", new String[]{"trigger_uri", "source", "timestamp_millis"},
                "app_id = ?", new String[]{String.valueOf(appId)}, null, null, "timestamp_millis")) {
            while (c.moveToNext()) list.add(new TriggerUri(c.getString(0), c.getInt(1), c.getLong(2)));
        }
        return list;
    }
}
