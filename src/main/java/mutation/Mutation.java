package mutation;

import java.util.List;
import model.DocumentKey;
import model.ObjectValue;

public interface Mutation {
    DocumentKey key();

    // Writes the whole document.
    record Set(DocumentKey key, ObjectValue value, List<FieldTransform> transforms) implements Mutation {}

    // Writes the masked fields; exists: the document must already exist (update data).
    record Patch(DocumentKey key, ObjectValue value, FieldMask mask, List<FieldTransform> transforms, boolean exists)
            implements Mutation {}
}
