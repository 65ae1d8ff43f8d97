/*
 * A FieldValue that reports "FieldValue.arrayUnion" as its name and carries the element list given
 * to its constructor.
 */
package api;

import java.util.List;

public final class ArrayUnion extends FieldValue {
    public final List<?> elements;

    public ArrayUnion(List<?> elements) { this.elements = elements; }

    @Override
    public String methodName() { return "FieldValue.arrayUnion"; }
}
