/*
 * Two static helpers: an int equality test and an enum's ordinal.
 */
package enums;

public final class EnumOps {
    public static boolean same(int a, int b) { return a == b; }

    public static int ordinal(Enum<?> e) { return e.ordinal(); }
}
