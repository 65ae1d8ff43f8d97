/*
 * Marks one position in a parse of user data and writes into the ParseState shared by every
 * context of that parse. It records masked paths and field transforms, derives child contexts by
 * appending segments, checks field names against the mode, and builds errors that name the field.
 */
package base;

import authimpl.ParseState;
import core.ParseMode;
import java.util.ArrayList;
import java.util.List;
import model.FieldPath;
import mutation.FieldTransform;
import mutation.TransformOperation;

// A parse position: the shared accumulator, the field path (null inside arrays) and whether it is an array element.
public final class ParseContext {
    public final ParseState accumulator;
    public final FieldPath path;
    public final boolean arrayElement;

    public ParseContext(ParseState accumulator, FieldPath path, boolean arrayElement) {
        this.accumulator = accumulator;
        this.path = path;
        this.arrayElement = arrayElement;
    }

    public void addToFieldMask(FieldPath p) { accumulator.maskedPaths.add(p); }

    public void addToFieldTransforms(FieldPath p, TransformOperation op) {
        accumulator.fieldTransforms.add(new FieldTransform(p, op));
    }

    public RuntimeException createError(String reason) {
        // No suffix is added at the root or where path is null. A non-empty path appends its
        // canonical string.
        String where = path == null || path.isEmpty() ? "" : " (found in field " + path.canonicalString() + ")";
        return new IllegalArgumentException("Invalid data. " + reason + where);
    }

    // "__name__" keys are reserved, e.g. for the vector "__type__" marker.
    public void validatePathSegment(String s) {
        if (s.isEmpty()) throw createError("Document fields must not be empty");
        // Only Set, MergeSet and Update refuse such names. "__name__" fails in Update but passes
        // in Argument, and "__" alone also fails because it both starts and ends with the pair.
        if (isWrite() && s.startsWith("__") && s.endsWith("__")) {
            throw createError("Document fields cannot begin and end with \"__\"");
        }
    }

    public boolean isWrite() {
        ParseMode m = accumulator.mode;
        return m == ParseMode.Set || m == ParseMode.MergeSet || m == ParseMode.Update;
    }

    public ParseContext childContext(FieldPath sub) {
        // A fresh list leaves the parent's path unchanged. Parent [a] plus sub [b, c] gives [a, b,
        // c], and the child is never an array element.
        List<String> l = new ArrayList<>(path.segments);
        l.addAll(sub.segments);
        return new ParseContext(accumulator, new FieldPath(l), false);
    }
}
