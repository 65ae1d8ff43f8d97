/*
 * A version held as a Timestamp, equal to another exactly when their timestamps are equal.
 */
package model;

import time.Timestamp;

public final class SnapshotVersion {
    /**
     * NONE is the zero-seconds, zero-nanos timestamp.
     */
    public static final SnapshotVersion NONE = new SnapshotVersion(new Timestamp(0, 0));
    public final Timestamp timestamp;

    public SnapshotVersion(Timestamp timestamp) { this.timestamp = timestamp; }

    @Override
    public boolean equals(Object o) { return o instanceof SnapshotVersion v && timestamp.equals(v.timestamp); }

    @Override
    public int hashCode() { return timestamp.hashCode(); }
}
