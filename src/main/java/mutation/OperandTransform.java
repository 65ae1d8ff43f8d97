package mutation;

import proto.Value;

// Adds the operand to the field's number.
public record OperandTransform(Value operand) implements TransformOperation {}
