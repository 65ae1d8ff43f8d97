/*
 * A tagged value: an int type number from the table above and an untyped payload object. The
 * static setters and ValueBuilder both write through set, and equality and hashing use the type
 * and the payload together.
 */
package proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import geo.LatLng;
import java.util.Objects;

// Type numbers: 0 unset, 1 null, 2 boolean, 3 integer, 4 double, 5 timestamp, 6 string, 7 bytes,
// 8 reference, 9 geo point, 10 array, 11 map.
public final class Value extends GeneratedMessageLite {
    private int type;
    private Object value;

    public static ValueBuilder newBuilder() { return new ValueBuilder(); }
    public int getValueTypeNumber() { return type; }
    /**
     * Any non-map value, including an unset one, reads as the shared empty MapValue rather than
     * null.
     */
    public MapValue getMapValue() { return type == 11 ? (MapValue) value : MapValue.getDefaultInstance(); }

    static void set(Value v, int type, Object value) {
        v.type = type;
        v.value = value;
    }

    /**
     * Null is type 1 with a null payload; Objects.equals and Objects.hashCode handle that payload.
     */
    public static void setNullValue(Value v) { set(v, 1, null); }
    public static void setBooleanValue(Value v, boolean b) { set(v, 2, b); }
    public static void setBytesValue(Value v, ByteString b) { set(v, 7, b); }
    public static void setReferenceValue(Value v, String name) { set(v, 8, name); }
    public static void setGeoPointValue(Value v, LatLng l) { set(v, 9, l); }

    @Override
    public boolean equals(Object o) { return o instanceof Value v && type == v.type && Objects.equals(value, v.value); }

    @Override
    public int hashCode() { return type * 31 + Objects.hashCode(value); }
}
