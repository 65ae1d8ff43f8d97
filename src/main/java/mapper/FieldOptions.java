/*
 * An options type that holds no state; ROOT is one shared instance.
 */
package mapper;

public final class FieldOptions {
    public static final FieldOptions ROOT = new FieldOptions();
}
