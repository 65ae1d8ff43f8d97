package model;

import proto.Value;

public final class Values {
    // Stored under "__type__" to mark a map as a vector.
    public static final Value VECTOR_TYPE_VALUE = (Value) Value.newBuilder().setStringValue("__vector__").build();
}
