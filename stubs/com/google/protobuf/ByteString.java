// Stand-in for protobuf's ByteString: an immutable run of bytes.
package com.google.protobuf;

import java.util.Arrays;

public final class ByteString {
    public static final ByteString EMPTY = new ByteString(new byte[0]);
    private final byte[] bytes;

    private ByteString(byte[] bytes) { this.bytes = bytes; }

    public static ByteString copyFrom(byte[] bytes) { return new ByteString(bytes.clone()); }

    @Override
    public boolean equals(Object o) { return o instanceof ByteString b && Arrays.equals(bytes, b.bytes); }

    /**
     * Arrays.hashCode starts from 1, while protobuf's ByteString starts from the length, so hash
     * values differ for two or more bytes.
     */
    @Override
    public int hashCode() { return Arrays.hashCode(bytes); }
}
