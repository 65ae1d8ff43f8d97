/*
 * Groups the mutations written together under one batch id with their local write time, and keeps
 * base mutations in a separate list.
 */
package mutation;

import java.util.List;
import time.Timestamp;

public final class MutationBatch {
    public final int batchId;
    public final Timestamp localWriteTime;
    public final List<Mutation> baseMutations, mutations;

    public MutationBatch(int batchId, Timestamp localWriteTime, List<Mutation> baseMutations, List<Mutation> mutations) {
        this.batchId = batchId;
        this.localWriteTime = localWriteTime;
        this.baseMutations = baseMutations;
        this.mutations = mutations;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutationBatch b && batchId == b.batchId && localWriteTime.equals(b.localWriteTime)
                && baseMutations.equals(b.baseMutations) && mutations.equals(b.mutations);
    }

    /**
     * Hashing by batchId alone agrees with equals, because equal batches share an id.
     */
    @Override
    public int hashCode() { return batchId; }
}
