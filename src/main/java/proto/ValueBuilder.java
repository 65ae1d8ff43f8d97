/*
 * Builder whose setters each store a type number and a payload into its Value through set and
 * return the builder for chaining.
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;

public final class ValueBuilder extends GeneratedMessageLite.Builder {
    ValueBuilder() { super(new Value()); }

    private ValueBuilder set(int type, Object v) {
        copyOnWrite();
        Value.set((Value) instance, type, v);
        return this;
    }

    public ValueBuilder setIntegerValue(long v) { return set(3, v); }
    public ValueBuilder setDoubleValue(double v) { return set(4, v); }
    /**
     * Timestamp, array and map builders are built here, so the stored payload is the built
     * message, not the builder.
     */
    public ValueBuilder setTimestampValue(Timestamp.Builder b) { return set(5, b.build()); }
    public ValueBuilder setStringValue(String v) { return set(6, v); }
    public ValueBuilder setArrayValue(ArrayValueBuilder b) { return set(10, b.build()); }
    public ValueBuilder setMapValue(MapValue m) { return set(11, m); }
    public ValueBuilder setMapValueFrom(MapValueBuilder b) { return set(11, b.build()); }
}
