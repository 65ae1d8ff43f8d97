/*
 * Turns a dot-separated string into a FieldPath of its segments and rejects any string that yields
 * an empty segment. The constructor is private, so parse is the only way to build one.
 */
package api;

import java.util.Arrays;
import model.FieldPath;

public final class FieldPathSpec {
    public final FieldPath path;

    private FieldPathSpec(FieldPath path) { this.path = path; }

    public static FieldPathSpec parse(String dotted) {
        // The -1 limit keeps trailing empty strings, so "a." splits to ["a", ""] and is rejected,
        // "a..b" gives an empty middle segment, and "a.b" gives ["a", "b"].
        String[] parts = dotted.split("\\.", -1);
        for (String s : parts) {
            if (s.isEmpty()) {
                throw new IllegalArgumentException("Invalid field path (" + dotted
                        + "). Paths must not be empty, begin with '.', end with '.', or contain '..'");
            }
        }
        return new FieldPathSpec(new FieldPath(Arrays.asList(parts)));
    }
}
