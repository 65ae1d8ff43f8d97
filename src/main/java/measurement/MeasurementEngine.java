/*
 * Keeps per-app metadata and default event parameters in memory. Writes user attributes and raw
 * events to MeasurementDatabase, and schedules an upload job once events are stored.
 * ServiceBinder.setAppMetadata fills apps and defaultParams, and logEvent reads them for consent
 * and for merged parameters. Work queued in pendingTasks runs through processQueue; both
 * processQueue and logEvent refuse to run off the worker thread.
 */
package measurement;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import app.handler.TaskRunnable;
import base.DefaultClock;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

// Service side: user properties, events and trigger URIs in MeasurementDatabase, on the app's worker.
public class MeasurementEngine extends ServiceHost {
    /**
     * A fixed job id, so a later schedule call replaces the pending upload job instead of adding a
     * second one.
     */
    private static final int UPLOAD_JOB_ID = 0x4d45;
    public NetworkChecker networkChecker;
    public MeasurementDatabase database;
    public final ConfigProvider configProvider = new ConfigProvider();
    public UploadSettings uploadSettings;
    public UploadScheduler uploadScheduler;
    public DataProcessor dataProcessor;
    public UploadQueue uploadQueue;
    public UploadController uploadController;
    public int createdComponents, initializedComponents;
    public boolean initialized;
    public List<Runnable> pendingTasks;
    final Map<String, AppMetadata> apps = new HashMap<>();
    final Map<String, Bundle> defaultParams = new HashMap<>();

    public MeasurementEngine(MeasurementApp app) {
        super(app);
        // The task goes through the worker's queue, so construction returns before it runs.
        getScheduler().post(new TaskRunnable(17, null, this));
    }

    public void checkStarted() { if (!initialized) throw new IllegalStateException("UploadController is not initialized"); }

    public AppMetadata getAppMetadata(String appId) { return apps.get(appId); }

    public void clearProperty(PropertyRequest request, AppMetadata metadata) {
        // Deletes at most one row, since (app_id, name) is the table's primary key.
        database.getDatabase().delete("user_attributes", "app_id = ? and name = ?", new String[]{metadata.appId, request.payload.name});
    }

    public void setProperty(PropertyRequest request, AppMetadata metadata) {
        ContentValues v = new ContentValues();
        v.put("app_id", metadata.appId);
        v.put("name", request.payload.name);
        // String.valueOf stores every value as text; a null value becomes the text "null".
        v.put("value", String.valueOf(request.payload.getValue()));
        // CONFLICT_REPLACE on the (app_id, name) key makes a second set of the same name overwrite
        // the first.
        database.getDatabase().insertWithOnConflict("user_attributes", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void processQueue() {
        getScheduler().checkOnWorkerThread();
        List<Runnable> list = pendingTasks;
        // Cleared before the tasks run, so a task that calls processQueue again finds nothing to
        // rerun.
        pendingTasks = null;
        if (list != null) for (Runnable r : list) r.run();
    }

    public MeasurementConfig getConfig() { return app.config; }
    public DefaultClock getClock() { return app.clock; }
    public AppLogger getLogger() { return app.logger; }

    // Plans the upload job while events wait; the upload itself is the server's side.
    public void scheduleUploads() {
        // Nothing is scheduled while raw_events is empty.
        if (DatabaseUtils.queryNumEntries(database.getDatabase(), "raw_events") == 0) return;
        JobScheduler js = app.context.getSystemService(JobScheduler.class);
        // The job targets AppMeasurementJobService.
        js.schedule(new JobInfo.Builder(UPLOAD_JOB_ID, new ComponentName(app.context, AppMeasurementJobService.class))
                .setMinimumLatency((Long) Flags.uploadDelay.get(null)).build());
    }

    // Default parameters sent with the app metadata are merged in; denied analytics storage drops the event.
    @Override
    public void logEvent(String appId, String name, Bundle params) {
        getScheduler().checkOnWorkerThread();
        AppMetadata m = apps.get(appId);
        // Unknown apps, and apps with no consent recorded, still log. Only an explicit denial of
        // analytics storage drops the event.
        if (m != null && m.consent != null && !m.consent.isGranted(ConsentType.ANALYTICS_STORAGE)) return;
        Map<String, Object> all = new HashMap<>();
        // Defaults are copied first, so a key present in both takes the event's own value. For
        // example, defaults {a:1, b:2} with params {b:3} give {a:1, b:3}.
        for (Bundle b : new Bundle[]{defaultParams.get(appId), params}) if (b != null) for (String k : b.keySet()) all.put(k, b.get(k));
        ContentValues v = new ContentValues();
        v.put("app_id", appId);
        v.put("name", name);
        // All parameters are stored together as the text of one JSON object.
        v.put("params", new JSONObject(all).toString());
        v.put("timestamp", getClock().currentTimeMillis());
        database.getDatabase().insert("raw_events", null, v);
    }

    public static void ensureInitialized(EngineComponent c) {
        // A component that was never created fails here, with its own message, before the
        // registration check runs.
        if (c == null) throw new IllegalStateException("Upload component not created");
        c.checkRegistered();
    }
}
