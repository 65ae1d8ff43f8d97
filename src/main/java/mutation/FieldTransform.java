/*
 * Pairs a field path with the operation applied to it; equals needs both to match, and hashCode
 * mixes both so that equal transforms hash alike.
 */
package mutation;

import model.FieldPath;

public final class FieldTransform {
    public final FieldPath fieldPath;
    public final TransformOperation operation;

    public FieldTransform(FieldPath fieldPath, TransformOperation operation) {
        this.fieldPath = fieldPath;
        this.operation = operation;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FieldTransform t && fieldPath.equals(t.fieldPath) && operation.equals(t.operation);
    }

    @Override
    public int hashCode() { return fieldPath.hashCode() * 31 + operation.hashCode(); }
}
