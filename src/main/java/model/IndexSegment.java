/*
 * Pairs a field path with an index kind, forming one part of an index definition.
 */
package model;

public final class IndexSegment {
    public final FieldPath fieldPath;
    // 1 ascending, 2 descending, 3 array contains
    public final int kind;

    public IndexSegment(FieldPath fieldPath, int kind) {
        this.fieldPath = fieldPath;
        this.kind = kind;
    }
}
