/*
 * Exposes one LogSink per log priority; notice writes at INFO like info does, and warn is the same
 * object as warning.
 */
package measurement;

import android.util.Log;

public class AppLogger extends BaseComponent {
    public final LogSink verbose = new LogSink(Log.VERBOSE), debug = new LogSink(Log.DEBUG), info = new LogSink(Log.INFO),
            notice = new LogSink(Log.INFO), warning = new LogSink(Log.WARN), warn = warning, error = new LogSink(Log.ERROR);

    public AppLogger(MeasurementApp app) { super(app); }
}
