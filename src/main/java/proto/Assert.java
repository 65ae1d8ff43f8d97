/*
 * Throws IllegalStateException, prefixed "INTERNAL ASSERTION FAILED: ", when a check fails.
 */
package proto;

import java.util.Arrays;
import java.util.IllegalFormatException;

public final class Assert {
    public static void check(String format, boolean cond, Object... args) {
        if (!cond) fail(format, args);
    }

    public static void fail(String format, Object... args) {
        String m;
        try {
            m = String.format(format, args);
        } catch (IllegalFormatException e) {
            // A format that does not fit its arguments still gives a message: the raw format
            // followed by the argument list.
            m = format + " " + Arrays.toString(args);
        }
        throw new IllegalStateException("INTERNAL ASSERTION FAILED: " + m);
    }
}
