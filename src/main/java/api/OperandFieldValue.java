package api;

// Adds the operand to the field's number.
public final class OperandFieldValue extends FieldValue {
    public final Object operand;

    public OperandFieldValue(Object operand) { this.operand = operand; }

    @Override
    public String methodName() { return "FieldValue.increment"; }
}
