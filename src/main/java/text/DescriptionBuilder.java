/*
 * Builds a name and a brace-wrapped value list from a chain of DescriptionEntry nodes.
 */
package text;

import support.DescriptionEntry;

// "Name{v1, v2}" from the entries chained behind a head sentinel.
public class DescriptionBuilder {
    private final String name;
    private final DescriptionEntry head = new DescriptionEntry();
    /**
     * tail starts at the empty head, which is never printed itself.
     */
    public Object tail = head;

    public DescriptionBuilder(String name) { this.name = name; }

    public static DescriptionBuilder toStringHelper(Object o) { return new DescriptionBuilder(o.getClass().getSimpleName()); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(name).append('{');
        // Skips the separator before the first entry: values 1 and 2 under the name Point give
        // Point{1, 2}, and no entries give Point{}.
        for (DescriptionEntry e = (DescriptionEntry) head.next; e != null; e = (DescriptionEntry) e.next) b.append(e == head.next ? "" : ", ").append(e.value);
        return b.append('}').toString();
    }
}
