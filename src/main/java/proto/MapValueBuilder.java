/*
 * Builder for MapValue whose putField calls copyOnWrite and then puts the key into the instance's
 * fields.
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;

public final class MapValueBuilder extends GeneratedMessageLite.Builder {
    MapValueBuilder() { super(new MapValue()); }

    public void putField(Value value, String key) {
        copyOnWrite();
        ((MapValue) instance).fields.put(key, value);
    }
}
