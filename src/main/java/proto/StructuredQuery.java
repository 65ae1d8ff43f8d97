package proto;

// Only collection queries without filters are stored, so the query is its collection id.
public final class StructuredQuery {
    public final String collectionId;

    public StructuredQuery(String collectionId) { this.collectionId = collectionId; }
}
