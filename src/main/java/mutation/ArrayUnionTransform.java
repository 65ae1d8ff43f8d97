package mutation;

import java.util.List;
import proto.Value;

// Adds each element the array lacks.
public record ArrayUnionTransform(List<Value> elements) implements TransformOperation {}
