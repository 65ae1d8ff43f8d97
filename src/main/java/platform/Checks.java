/*
 * Thin checks: checkNotNull hands off to Utils, and checkState throws IllegalStateException when
 * its flag is false.
 */
package platform;

import util.Utils;

public final class Checks {
    public static <T> T checkNotNull(T value) { return Utils.checkNotNull(value); }

    // The message comes first.
    public static void checkState(String message, boolean ok) { if (!ok) throw new IllegalStateException(message); }
}
