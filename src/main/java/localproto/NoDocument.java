/*
 * A message holding a document name and a read time, written through static setters and read
 * through getters.
 */
package localproto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;

public final class NoDocument extends GeneratedMessageLite {
    /**
     * Fields start at the empty string and the default Timestamp, so an unset field reads back as
     * a value rather than null.
     */
    private String name = "";
    private Timestamp readTime = Timestamp.getDefaultInstance();

    public static GeneratedMessageLite.Builder newBuilder() { return new GeneratedMessageLite.Builder(new NoDocument()); }
    public static void setName(NoDocument d, String name) { d.name = name; }
    public static void setReadTime(NoDocument d, Timestamp t) { d.readTime = t; }
    public String getName() { return name; }
    public Timestamp getReadTime() { return readTime; }
}
