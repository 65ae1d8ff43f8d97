/*
 * Holds one stored target record as plain fields, filled through static setters and read through
 * instance getters. The target itself is a single slot whose kind is tracked by typeCase: setQuery
 * and setDocuments each write both the case and the object, so whichever is called last wins.
 * newBuilder wraps a fresh default instance in the library builder.
 */
package localproto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;
import proto.DocumentsTarget;
import proto.QueryTarget;

// A stored target: one of a query or a documents target.
public final class TargetProto extends GeneratedMessageLite {
    public enum TargetTypeCase { QUERY, DOCUMENTS, NOT_SET }

    private int targetId;
    private long lastListenSequenceNumber;
    /**
     * Both versions start as the same default Timestamp instance; setting one replaces only that
     * field.
     */
    private Timestamp snapshotVersion = Timestamp.getDefaultInstance(), lastLimboFreeSnapshotVersion = snapshotVersion;
    private ByteString resumeToken = ByteString.EMPTY;
    private TargetTypeCase typeCase = TargetTypeCase.NOT_SET;
    /**
     * Holds a QueryTarget or a DocumentsTarget, as typeCase says; it stays null while the case is
     * NOT_SET.
     */
    private Object target;

    public static GeneratedMessageLite.Builder newBuilder() { return new GeneratedMessageLite.Builder(new TargetProto()); }
    public static void setTargetId(TargetProto t, int id) { t.targetId = id; }
    public static void setLastListenSequenceNumber(TargetProto t, long n) { t.lastListenSequenceNumber = n; }
    public static void setSnapshotVersion(TargetProto t, Timestamp v) { t.snapshotVersion = v; }
    public static void setLastLimboFreeSnapshotVersion(TargetProto t, Timestamp v) { t.lastLimboFreeSnapshotVersion = v; }
    public static void setResumeToken(TargetProto t, ByteString token) { t.resumeToken = token; }

    /**
     * Setting a query replaces any documents target set before, and setDocuments does the reverse.
     */
    public static void setQuery(TargetProto t, QueryTarget q) {
        t.typeCase = TargetTypeCase.QUERY;
        t.target = q;
    }

    public static void setDocuments(TargetProto t, DocumentsTarget d) {
        t.typeCase = TargetTypeCase.DOCUMENTS;
        t.target = d;
    }

    public int getTargetId() { return targetId; }
    public long getLastListenSequenceNumber() { return lastListenSequenceNumber; }
    public Timestamp getSnapshotVersion() { return snapshotVersion; }
    public Timestamp getLastLimboFreeSnapshotVersion() { return lastLimboFreeSnapshotVersion; }
    public ByteString getResumeToken() { return resumeToken; }
    public TargetTypeCase getTargetTypeCase() { return typeCase; }
    /**
     * Neither cast checks typeCase, so callers must read getTargetTypeCase first: the getter that
     * does not match the stored kind throws ClassCastException, and both return null when NOT_SET.
     */
    public QueryTarget getQuery() { return (QueryTarget) target; }
    public DocumentsTarget getDocuments() { return (DocumentsTarget) target; }
}
