/*
 * A FieldValue that reports "FieldValue.arrayRemove" as its name and carries the element list
 * given to its constructor.
 */
package api;

import java.util.List;

public final class ArrayRemove extends FieldValue {
    public final List<?> elements;

    public ArrayRemove(List<?> elements) { this.elements = elements; }

    @Override
    public String methodName() { return "FieldValue.arrayRemove"; }
}
