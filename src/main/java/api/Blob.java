/*
 * Wraps a protobuf ByteString in a single public, final bytes field.
 */
package api;

import com.google.protobuf.ByteString;

public final class Blob {
    public final ByteString bytes;

    public Blob(ByteString bytes) { this.bytes = bytes; }
}
