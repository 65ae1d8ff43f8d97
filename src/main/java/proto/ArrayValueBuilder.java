/*
 * Builder that starts from a new empty ArrayValue.
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;

public final class ArrayValueBuilder extends GeneratedMessageLite.Builder {
    ArrayValueBuilder() { super(new ArrayValue()); }
}
