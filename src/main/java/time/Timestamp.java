/*
 * Seconds plus nanoseconds, equal to another Timestamp only when both fields match.
 */
package time;

import java.util.Date;

public final class Timestamp {
    public final long seconds;
    public final int nanos;

    public Timestamp(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    public Timestamp(Date date) {
        // floorDiv and floorMod keep nanos non-negative: -1500 ms gives seconds -2 and nanos
        // 500000000.
        this(Math.floorDiv(date.getTime(), 1000), Math.floorMod(date.getTime(), 1000) * 1000000);
    }

    @Override
    public boolean equals(Object o) { return o instanceof Timestamp t && seconds == t.seconds && nanos == t.nanos; }

    @Override
    public int hashCode() { return Long.hashCode(seconds) * 31 + nanos; }
}
