/*
 * Owns the measurement SQLite database, which has three tables: trigger URIs, user attributes
 * keyed by app and name, and raw events. The database is opened once and cached, and old events
 * are pruned by timestamp.
 */
package measurement;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class MeasurementDatabase extends EngineComponent {
    /**
     * Sixty days in milliseconds: 60 * 24 * 60 * 60 * 1000 = 5,184,000,000. The long literal keeps
     * the product from overflowing int.
     */
    private static final long RETENTION_MS = 60L * 24 * 60 * 60 * 1000;
    private SQLiteDatabase db;

    public MeasurementDatabase(MeasurementEngine engine) { super(engine); }

    /**
     * Opened lazily and cached. The method is synchronized so two threads cannot both open and
     * assign the database.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (db == null) {
            SQLiteDatabase d = engine.app.context.openOrCreateDatabase("google_app_measurement.db", 0, null);
            // IF NOT EXISTS makes each open keep the tables and rows already there.
            d.execSQL("CREATE TABLE IF NOT EXISTS trigger_uris(app_id TEXT, trigger_uri TEXT, source INTEGER, timestamp_millis INTEGER)");
            d.execSQL("CREATE TABLE IF NOT EXISTS user_attributes(app_id TEXT, name TEXT, value TEXT, PRIMARY KEY(app_id, name))");
            d.execSQL("CREATE TABLE IF NOT EXISTS raw_events(app_id TEXT, name TEXT, params TEXT, timestamp INTEGER)");
            // Assigned only after every table statement succeeds, so a failure leaves db null and
            // the next call tries again.
            db = d;
        }
        return db;
    }

    /**
     * An error while opening surfaces here as false instead of as an exception.
     */
    public boolean isAvailable() {
        try {
            getDatabase();
            return true;
        } catch (SQLiteException e) {
            getLogger().error.log("Failed to open database", e);
            return false;
        }
    }

    // Events older than the retention period are dropped.
    public void deleteExpiredData() {
        checkOnWorkerThread();
        // A row whose timestamp equals the cutoff is kept, since the comparison is strict.
        getDatabase().delete("raw_events", "timestamp < ?", new String[]{String.valueOf(getClock().currentTimeMillis() - RETENTION_MS)});
    }
}
