package api;

public abstract class FieldValue {
    // The user-facing name without "()".
    public abstract String methodName();
}
