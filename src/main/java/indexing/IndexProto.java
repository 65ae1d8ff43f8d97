/*
 * An index held as its list of field descriptions; the getter returns that same list.
 */
package indexing;

import java.util.List;

public final class IndexProto {
    private final List<IndexFieldProto> fields;

    public IndexProto(List<IndexFieldProto> fields) { this.fields = fields; }

    public List<IndexFieldProto> getFieldsList() { return fields; }
}
