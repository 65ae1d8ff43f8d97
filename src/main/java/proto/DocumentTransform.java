package proto;

import java.util.List;

// The transforms of an older standalone transform write.
public final class DocumentTransform {
    private final List<FieldTransformProto> fieldTransforms;

    public DocumentTransform(List<FieldTransformProto> fieldTransforms) { this.fieldTransforms = fieldTransforms; }

    public List<FieldTransformProto> getFieldTransformsList() { return fieldTransforms; }
}
