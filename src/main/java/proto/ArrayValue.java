/*
 * An array message whose values list grows in place through addValue.
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;
import java.util.ArrayList;
import java.util.List;

public final class ArrayValue extends GeneratedMessageLite {
    private List<Value> values = new ArrayList<>();

    public static ArrayValueBuilder newBuilder() { return new ArrayValueBuilder(); }
    public static void addValue(ArrayValue a, Value v) { a.values.add(v); }

    @Override
    protected GeneratedMessageLite copy() {
        ArrayValue c = (ArrayValue) super.copy();
        // Giving the copy its own list keeps later addValue calls on one of them from showing up
        // in the other.
        c.values = new ArrayList<>(values);
        return c;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ArrayValue a && values.equals(a.values); }

    @Override
    public int hashCode() { return values.hashCode(); }
}
