/*
 * A query over a resource path, optionally scoped to a collection group. toTarget copies both
 * fields into a new QueryTargetDecoder on each call, and the copies compare equal by value.
 */
package core;

import model.ResourcePath;

public final class Query {
    public final ResourcePath path;
    public final String collectionGroup;

    public Query(ResourcePath path, String collectionGroup) {
        this.path = path;
        this.collectionGroup = collectionGroup;
    }

    public QueryTargetDecoder toTarget() { return new QueryTargetDecoder(path, collectionGroup); }
}
