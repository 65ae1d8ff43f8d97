/*
 * Two helpers: one throws for an unexpected value, the other joins three strings.
 */
package text;

public final class StringOps {
    public static void throwFor(Object value) { throw new IllegalStateException("Unexpected value: " + value); }

    public static String concat(String a, String b, String c) { return a + b + c; }
}
