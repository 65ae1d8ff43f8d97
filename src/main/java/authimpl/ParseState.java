/*
 * Accumulates the result of one parse: its ParseMode, a set of masked field paths and an ordered
 * list of field transforms. Every ParseContext that descends from rootContext writes into these
 * same collections.
 */
package authimpl;

import base.ParseContext;
import core.ParseMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import model.FieldPath;
import mutation.FieldTransform;

// What one parse of user data collects.
public final class ParseState {
    public final ParseMode mode;
    /**
     * The set ignores a path added twice, while fieldTransforms keeps duplicates and their
     * insertion order.
     */
    public final Set<FieldPath> maskedPaths = new HashSet<>();
    public final ArrayList<FieldTransform> fieldTransforms = new ArrayList<>();

    public ParseState(ParseMode mode) { this.mode = mode; }

    public ParseContext rootContext() { return new ParseContext(this, FieldPath.EMPTY, false); }
}
