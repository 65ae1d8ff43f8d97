// Stand-in for protobuf's Timestamp message, with the obfuscated accessors the app calls (A seconds, z nanos, x set nanos).
package com.google.protobuf;

public final class Timestamp extends GeneratedMessageLite {
    private static final Timestamp DEFAULT = new Timestamp();
    private long seconds;
    private int nanos;

    public static Timestamp getDefaultInstance() { return DEFAULT; }
    public static Builder newBuilder() { return new Builder(); }
    public long A() { return seconds; }
    public int z() { return nanos; }
    public static void x(Timestamp t, int nanos) { t.nanos = nanos; }

    @Override
    public boolean equals(Object o) { return o instanceof Timestamp t && seconds == t.seconds && nanos == t.nanos; }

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
