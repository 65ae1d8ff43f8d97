/*
 * A map message of string keys to Values, which MapValueBuilder fills by writing fields directly.
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MapValue extends GeneratedMessageLite {
    /**
     * One shared empty instance, handed out by Value.getMapValue for values that are not maps.
     */
    private static final MapValue EMPTY = new MapValue();
    Map<String, Value> fields = new HashMap<>();

    public static MapValue getDefaultInstance() { return EMPTY; }
    public static MapValueBuilder newBuilder() { return new MapValueBuilder(); }
    /**
     * Callers get a read-only view; changes go through MapValueBuilder.
     */
    public Map<String, Value> getFieldsMap() { return Collections.unmodifiableMap(fields); }

    @Override
    protected GeneratedMessageLite copy() {
        MapValue c = (MapValue) super.copy();
        c.fields = new HashMap<>(fields);
        return c;
    }

    @Override
    public boolean equals(Object o) { return o instanceof MapValue m && fields.equals(m.fields); }

    @Override
    public int hashCode() { return fields.hashCode(); }
}
