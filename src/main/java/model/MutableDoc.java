/*
 * Holds one document's key, version, data, and type and state codes, and changes them in place as
 * the document's status changes. A new instance starts invalid, with version NONE and empty data.
 * newNoDocument and convertToFoundDocument set the type together with the version and data.
 */
package model;

public final class MutableDoc implements Document {
    public final DocumentKey key;
    public SnapshotVersion version = SnapshotVersion.NONE;
    // 1 invalid, 2 found, 3 no document, 4 unknown
    public int documentType = 1;
    public ObjectValue data = new ObjectValue();
    // 1 synced, 2 has committed mutations
    public int documentState = 1;

    public MutableDoc(DocumentKey key) { this.key = key; }

    public static MutableDoc newNoDocument(DocumentKey key, SnapshotVersion version) {
        // Keeps the default empty data and state.
        MutableDoc d = new MutableDoc(key);
        d.version = version;
        d.documentType = 3;
        return d;
    }

    public MutableDoc convertToFoundDocument(SnapshotVersion version, ObjectValue data) {
        // Mutates and returns this same object, so every holder of the reference sees the change.
        // documentState is left as it was.
        this.version = version;
        this.data = data;
        documentType = 2;
        return this;
    }

    public boolean isNoDocument() { return documentType == 3; }
    public boolean isFoundDocument() { return documentType == 2; }

    @Override
    public boolean equals(Object o) {
        // Compares every field, while hashCode uses only the key, so equal documents always share
        // a hash.
        return o instanceof MutableDoc d && key.equals(d.key) && version.equals(d.version)
                && documentType == d.documentType && documentState == d.documentState && data.equals(d.data);
    }

    @Override
    public int hashCode() { return key.hashCode(); }
}
