/*
 * Holds at most one of three document messages, plus a committed-mutations flag. Each setter
 * records both the case and the message, so a later setter replaces the earlier one, and
 * getDocumentTypeCase reports which message is present.
 */
package localproto;

import com.google.protobuf.GeneratedMessageLite;
import proto.DocumentProto;

// A stored document: one of NoDocument, DocumentProto or UnknownDocument.
public final class MaybeDocument extends GeneratedMessageLite {
    public enum DocumentTypeCase { NO_DOCUMENT, DOCUMENT, UNKNOWN_DOCUMENT, NOT_SET }

    /**
     * Stays NOT_SET, with document null, until a setter runs.
     */
    private DocumentTypeCase typeCase = DocumentTypeCase.NOT_SET;
    private GeneratedMessageLite document;
    private boolean hasCommittedMutations;

    public static GeneratedMessageLite.Builder newBuilder() { return new GeneratedMessageLite.Builder(new MaybeDocument()); }

    private static void set(MaybeDocument m, DocumentTypeCase c, GeneratedMessageLite d) {
        m.typeCase = c;
        m.document = d;
    }

    public static void setNoDocument(MaybeDocument m, NoDocument d) { set(m, DocumentTypeCase.NO_DOCUMENT, d); }
    public static void setDocument(MaybeDocument m, DocumentProto d) { set(m, DocumentTypeCase.DOCUMENT, d); }
    public static void setUnknownDocument(MaybeDocument m, UnknownDocument d) { set(m, DocumentTypeCase.UNKNOWN_DOCUMENT, d); }
    /**
     * The flag is separate from the case and survives a case change.
     */
    public static void setHasCommittedMutations(MaybeDocument m, boolean b) { m.hasCommittedMutations = b; }
    public DocumentTypeCase getDocumentTypeCase() { return typeCase; }
    /**
     * The getters cast without checking: a mismatched case throws ClassCastException, and NOT_SET
     * returns null.
     */
    public NoDocument getNoDocument() { return (NoDocument) document; }
    public DocumentProto getDocument() { return (DocumentProto) document; }
    public UnknownDocument getUnknownDocument() { return (UnknownDocument) document; }
    public boolean getHasCommittedMutations() { return hasCommittedMutations; }
}
