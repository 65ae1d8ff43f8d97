/*
 * Wraps android.util.Log at one fixed priority. Every overload goes through write, which checks
 * isLoggable for tag FA before it formats anything.
 */
package measurement;

import android.text.TextUtils;
import android.util.Log;

// Writes "msg" or "msg: a, b" to tag FA at this priority.
public class LogSink {
    private final int priority;

    public LogSink(int priority) { this.priority = priority; }

    public void log(String msg) { write(msg); }
    public void log(String msg, Object arg) { write(msg, arg); }
    /**
     * The arguments print in a different order from the parameters: log(a, "m", b) writes "m: a,
     * b".
     */
    public void log(Object a, String msg, Object b) { write(msg, a, b); }
    public void logArg(String msg, Object arg) { log(msg, arg); }
    public void logArgs(String msg, Object a, Object b, Object c) { write(msg, a, b, c); }
    public void logObjects(Object a, String msg, Object b) { log(a, msg, b); }

    private void write(String msg, Object... args) {
        // Null arguments print as "null"; a call with no arguments writes the message alone.
        if (Log.isLoggable("FA", priority)) Log.println(priority, "FA", args.length == 0 ? msg : msg + ": " + TextUtils.join(", ", args));
    }
}
