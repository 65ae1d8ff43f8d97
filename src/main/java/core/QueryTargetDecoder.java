/*
 * Holds a query target's path and optional collection group, compares targets by both, and reports
 * whether the target names a single document.
 */
package core;

import java.util.Objects;
import model.ResourcePath;

// The target of a query: a path, optionally of a collection group.
public final class QueryTargetDecoder {
    public final ResourcePath path;
    public final String collectionGroup;

    QueryTargetDecoder(ResourcePath path, String collectionGroup) {
        this.path = path;
        this.collectionGroup = collectionGroup;
    }

    public boolean isDocumentQuery() {
        // A document needs an even segment count. Segments [rooms, r1] make a document query,
        // [rooms] does not, and any collection group rules it out.
        return collectionGroup == null && !path.isEmpty() && path.segments.size() % 2 == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QueryTargetDecoder t && path.equals(t.path) && Objects.equals(collectionGroup, t.collectionGroup);
    }

    @Override
    public int hashCode() { return path.hashCode(); }
}
