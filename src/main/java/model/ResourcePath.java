/*
 * A slash-separated path of non-empty segments whose canonical string joins them back with
 * slashes.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public final class ResourcePath extends BasePath {
    public static final ResourcePath EMPTY = new ResourcePath(List.of());

    public ResourcePath(List<String> segments) { super(segments); }

    @Override
    ResourcePath create(List<String> segments) { return new ResourcePath(segments); }

    // Empty pieces are dropped.
    public static ResourcePath fromString(String path) {
        List<String> l = new ArrayList<>();
        // For "/a//b/" split yields "", "a", "", "b", and only a and b are kept.
        for (String s : path.split("/")) {
            if (!s.isEmpty()) l.add(s);
        }
        return new ResourcePath(l);
    }

    @Override
    public String canonicalString() { return String.join("/", segments); }
}
