/*
 * Immutable description of one index field: its path, a value-mode case number and an order, each
 * read back through a getter.
 */
package indexing;

public final class IndexFieldProto {
    private final String fieldPath;
    private final int valueModeCase;
    private final IndexOrder order;

    // fieldPath in server format; valueModeCase 1: ordered by order, 2: array contains
    public IndexFieldProto(String fieldPath, int valueModeCase, IndexOrder order) {
        this.fieldPath = fieldPath;
        this.valueModeCase = valueModeCase;
        this.order = order;
    }

    public String getFieldPath() { return fieldPath; }
    public int getValueModeCase() { return valueModeCase; }
    public IndexOrder getOrder() { return order; }
}
