/*
 * Set of field paths a Patch writes; RemoteSerializer sends each one as its canonical string, and
 * equality is set equality.
 */
package mutation;

import java.util.Set;
import model.FieldPath;

public final class FieldMask {
    public final Set<FieldPath> fields;

    public FieldMask(Set<FieldPath> fields) { this.fields = fields; }

    @Override
    public boolean equals(Object o) { return o instanceof FieldMask m && fields.equals(m.fields); }

    @Override
    public int hashCode() { return fields.hashCode(); }
}
