package local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import model.DocumentKey;
import mutation.Mutation;
import mutation.MutationBatch;

// In-memory local store: the pending mutation batches, oldest first, and the document overlays built from them.
public final class Persistence {
    public final List<MutationBatch> pendingBatches = new ArrayList<>();
    public final Map<DocumentKey, Mutation> overlays = new HashMap<>();

    public void runTransaction(String action, Runnable op) { op.run(); }

    // A document's overlay is the last pending mutation of it.
    public void buildOverlays() {
        for (MutationBatch b : pendingBatches) {
            for (Mutation m : b.mutations) overlays.put(m.key(), m);
        }
    }
}
