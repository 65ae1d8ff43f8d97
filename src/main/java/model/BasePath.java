/*
 * Holds a path as an unmodifiable list of string segments. append and popLast build new paths
 * through the subclass's create, so each result keeps the concrete subclass. Equality and hashing
 * use only the segments, plus the exact class.
 */
package model;

import java.util.ArrayList;
import java.util.List;

// An immutable path of segments.
public abstract class BasePath {
    public final List<String> segments;

    /**
     * List.copyOf makes an unmodifiable copy and throws on null segments.
     */
    BasePath(List<String> segments) { this.segments = List.copyOf(segments); }

    abstract BasePath create(List<String> segments);

    public abstract String canonicalString();

    public BasePath append(String segment) {
        List<String> l = new ArrayList<>(segments);
        l.add(segment);
        return create(l);
    }

    /**
     * On an empty path, both popLast and getLastSegment throw, since there is no last segment.
     */
    public BasePath popLast() { return create(segments.subList(0, segments.size() - 1)); }
    public String getLastSegment() { return segments.get(segments.size() - 1); }
    public boolean isEmpty() { return segments.isEmpty(); }

    public boolean isPrefixOf(BasePath o) {
        int n = segments.size();
        // For example, [a, b] is a prefix of [a, b, c] and of itself, but not of [a].
        return n <= o.segments.size() && segments.equals(o.segments.subList(0, n));
    }

    @Override
    public boolean equals(Object o) {
        // The exact class is checked, so paths of different subclasses with equal segments are not
        // equal.
        return o != null && o.getClass() == getClass() && segments.equals(((BasePath) o).segments);
    }

    @Override
    public int hashCode() { return segments.hashCode(); }

    @Override
    public String toString() { return canonicalString(); }
}
