/*
 * Immutable pairing of a ChangeType with the Document it applies to.
 */
package core;

import model.Document;

public final class DocumentChange {
    public final ChangeType type;
    public final Document document;

    public DocumentChange(ChangeType type, Document document) {
        this.type = type;
        this.document = document;
    }
}
