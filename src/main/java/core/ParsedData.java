package core;

import java.util.List;
import model.ObjectValue;
import mutation.FieldMask;
import mutation.FieldTransform;

public final class ParsedData {
    public final ObjectValue data;
    public final FieldMask fieldMask;
    public final List<FieldTransform> fieldTransforms;
    // 0: set data (mask null for a plain set), 1: update data (the document must exist)
    public final int kind;

    public ParsedData(ObjectValue data, FieldMask fieldMask, List<FieldTransform> fieldTransforms, int kind) {
        this.data = data;
        this.fieldMask = fieldMask;
        this.fieldTransforms = fieldTransforms;
        this.kind = kind;
    }
}
