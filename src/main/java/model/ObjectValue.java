/*
 * Holds a document's fields as one map Value and changes it only by swapping in a rebuilt Value.
 * set hands the current fields to with, which recurses down the path segments, copying each level
 * into a new HashMap and rebuilding it through map.
 */
package model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import proto.MapValue;
import proto.MapValueBuilder;
import proto.Value;

// A document's fields: a map Value.
public final class ObjectValue {
    private Value value;

    public ObjectValue(Value value) { this.value = value; }

    public ObjectValue() { this(map(Map.of())); }

    public static ObjectValue fromMap(Map<String, Value> fields) { return new ObjectValue(map(fields)); }

    private static Value map(Map<String, Value> fields) {
        MapValueBuilder b = MapValue.newBuilder();
        // putField takes the value first and the key second.
        fields.forEach((k, v) -> b.putField(v, k));
        return (Value) Value.newBuilder().setMapValueFrom(b).build();
    }

    public Value getProto() { return value; }

    // Creates missing parents and replaces parents that are not maps.
    public ObjectValue set(FieldPath path, Value v) {
        value = with(value.getMapValue().getFieldsMap(), path.segments, 0, v);
        return this;
    }

    private static Value with(Map<String, Value> fields, List<String> path, int i, Value v) {
        Map<String, Value> f = new HashMap<>(fields);
        String k = path.get(i);
        Value old = f.get(k);
        // A missing or non-map parent yields an empty map, because getMapValue returns the empty
        // default for non-maps; for path a.b, level 0 rebuilds a from level 1, which puts b.
        f.put(k, i + 1 == path.size() ? v : with(old == null ? Map.of() : old.getMapValue().getFieldsMap(), path, i + 1, v));
        return map(f);
    }

    @Override
    public boolean equals(Object o) { return o instanceof ObjectValue ov && value.equals(ov.value); }

    @Override
    public int hashCode() { return value.hashCode(); }
}
