/*
 * Gives the engine its own preferences file and a first-run time stored in it.
 */
package measurement;

import android.content.SharedPreferences;

public class UploadSettings extends EngineComponent {
    public final LongPreference firstRunTime = new LongPreference(this::prefs, "first_run_time");

    public UploadSettings(MeasurementEngine engine) { super(engine); }

    /**
     * Fetched again on each call instead of being cached.
     */
    SharedPreferences prefs() { return engine.app.context.getSharedPreferences("measurement.engine", 0); }
}
