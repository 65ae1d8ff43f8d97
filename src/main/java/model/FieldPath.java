/*
 * Names a field inside a document as a list of segments and converts it to and from the dotted
 * text form. fromServerFormat splits on dots outside backticks and keeps characters escaped by a
 * backslash. canonicalString quotes any segment that is not a plain identifier, escaping
 * backslashes and backticks.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public final class FieldPath extends BasePath {
    public static final FieldPath EMPTY = new FieldPath(List.of());

    public FieldPath(List<String> segments) { super(segments); }

    @Override
    FieldPath create(List<String> segments) { return new FieldPath(segments); }

    // Dotted; a segment in backticks may hold any character, with \ escaping the next one.
    public static FieldPath fromServerFormat(String p) {
        List<String> l = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            // Escapes count only inside backticks. A trailing backslash ends parsing, and the
            // quoting check below still runs.
            if (c == '\\' && quoted) {
                if (++i == p.length()) break;
                b.append(p.charAt(i));
            } else if (c == '`') {
                // Backticks toggle quoting and are not kept in the segment; a.`b.c` yields [a,
                // b.c].
                quoted = !quoted;
            } else if (c == '.' && !quoted) {
                add(l, b, p);
            } else {
                b.append(c);
            }
        }
        if (quoted) throw new IllegalArgumentException("Unterminated ` in path " + p);
        add(l, b, p);
        return new FieldPath(l);
    }

    private static void add(List<String> l, StringBuilder b, String p) {
        // Empty segments are rejected, so an empty input, "a..b" and a trailing dot all throw.
        if (b.length() == 0) throw new IllegalArgumentException("Invalid field path " + p);
        l.add(b.toString());
        b.setLength(0);
    }

    @Override
    public String canonicalString() {
        StringBuilder b = new StringBuilder();
        for (String s : segments) {
            if (b.length() > 0) b.append('.');
            // Segments [a, b.c] print as a.`b.c`; a segment that starts with a digit is quoted
            // too.
            b.append(s.matches("[A-Za-z_][A-Za-z0-9_]*") ? s : "`" + s.replace("\\", "\\\\").replace("`", "\\`") + "`");
        }
        return b.toString();
    }
}
