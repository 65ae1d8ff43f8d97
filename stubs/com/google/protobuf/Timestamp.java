// Stand-in for protobuf's Timestamp message: seconds and nanos, kept in memory.
package com.google.protobuf;

public final class Timestamp extends GeneratedMessageLite {
    private static final Timestamp DEFAULT = new Timestamp();
    private long seconds;
    private int nanos;

    public static Timestamp getDefaultInstance() { return DEFAULT; }
    public static Builder newBuilder() { return new Builder(); }
    public long getSeconds() { return seconds; }
    public int getNanos() { return nanos; }
    public static void setNanos(Timestamp t, int nanos) { t.nanos = nanos; }

    @Override
    public boolean equals(Object o) { return o instanceof Timestamp t && seconds == t.seconds && nanos == t.nanos; }

    /**
     * Protobuf-lite computes message hashes through its schema, so these hash values need not
     * match the library's.
     */
    @Override
    public int hashCode() { return Long.hashCode(seconds) * 31 + nanos; }

    public static final class Builder extends GeneratedMessageLite.Builder {
        Builder() { super(new Timestamp()); }

        public Builder setSeconds(long seconds) {
            copyOnWrite();
            ((Timestamp) instance).seconds = seconds;
            return this;
        }
    }
}
