/*
 * Identifies a document by a resource path that has an even, nonzero number of segments, and
 * orders keys segment by segment.
 */
package model;

import java.util.List;

public final class DocumentKey implements Comparable<DocumentKey> {
    public final ResourcePath path;

    public DocumentKey(ResourcePath path) {
        // For example, [rooms, r1] is accepted; [rooms] and [rooms, r1, msgs] are rejected.
        if (path.isEmpty() || path.segments.size() % 2 != 0) {
            throw new IllegalArgumentException("Not a document path: " + path.canonicalString());
        }
        this.path = path;
    }

    @Override
    public int compareTo(DocumentKey o) {
        List<String> a = path.segments, b = o.path.segments;
        for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
            int c = a.get(i).compareTo(b.get(i));
            if (c != 0) return c;
        }
        // When one path is a prefix of the other, the shorter sorts first, so [a, b] comes before
        // [a, b, c, d].
        return Integer.compare(a.size(), b.size());
    }

    @Override
    public boolean equals(Object o) { return o instanceof DocumentKey k && path.equals(k.path); }

    @Override
    public int hashCode() { return path.hashCode(); }
}
