package checking;

public final class Assertions {
    // Never returns: callers follow it with `throw null`.
    public static void checkValue(Object value) { throw new IllegalStateException("Unexpected value: " + value); }
}
