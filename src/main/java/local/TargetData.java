/*
 * Immutable record of a query target as tracked locally: target, id, sequence number, purpose, two
 * snapshot versions and a resume token. Equality covers every stored field.
 */
package local;

import com.google.protobuf.ByteString;
import core.QueryTargetDecoder;
import model.SnapshotVersion;

public final class TargetData {
    public final QueryTargetDecoder target;
    public final int targetId;
    public final long sequenceNumber;
    public final QueryPurpose purpose;
    public final SnapshotVersion snapshotVersion, lastLimboFreeSnapshotVersion;
    public final ByteString resumeToken;

    // expectedCount is not kept
    public TargetData(QueryTargetDecoder target, int targetId, long sequenceNumber, QueryPurpose purpose,
            SnapshotVersion snapshotVersion, SnapshotVersion lastLimboFreeSnapshotVersion, ByteString resumeToken,
            Object expectedCount) {
        this.target = target;
        this.targetId = targetId;
        this.sequenceNumber = sequenceNumber;
        this.purpose = purpose;
        this.snapshotVersion = snapshotVersion;
        this.lastLimboFreeSnapshotVersion = lastLimboFreeSnapshotVersion;
        this.resumeToken = resumeToken;
    }

    @Override
    public boolean equals(Object o) {
        // Calls equals on this record's target, versions and token, so those must be non-null.
        return o instanceof TargetData t && target.equals(t.target) && targetId == t.targetId
                && sequenceNumber == t.sequenceNumber && purpose == t.purpose && snapshotVersion.equals(t.snapshotVersion)
                && lastLimboFreeSnapshotVersion.equals(t.lastLimboFreeSnapshotVersion) && resumeToken.equals(t.resumeToken);
    }

    @Override
    public int hashCode() { return target.hashCode() * 31 + targetId; }
}
