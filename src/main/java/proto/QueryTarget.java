/*
 * A query target: the encoded parent resource name plus the StructuredQuery run under it.
 */
package proto;

public final class QueryTarget {
    private final String parent;
    private final StructuredQuery structuredQuery;

    public QueryTarget(String parent, StructuredQuery structuredQuery) {
        this.parent = parent;
        this.structuredQuery = structuredQuery;
    }

    public String getParent() { return parent; }
    public StructuredQuery getStructuredQuery() { return structuredQuery; }
}
