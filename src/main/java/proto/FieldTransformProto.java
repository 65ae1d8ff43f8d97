package proto;

import java.util.List;

public final class FieldTransformProto {
    public final String fieldPath;
    // 1 server time, 2 array union, 3 array remove, 4 increment by values[0]
    public final int kind;
    public final List<Value> values;

    public FieldTransformProto(String fieldPath, int kind, List<Value> values) {
        this.fieldPath = fieldPath;
        this.kind = kind;
        this.values = values;
    }
}
