/*
 * Records a document only by its name and version, which default to an empty name and the default
 * Timestamp; static setters fill an instance that newBuilder wraps in the library builder.
 */
package localproto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;

public final class UnknownDocument extends GeneratedMessageLite {
    private String name = "";
    private Timestamp version = Timestamp.getDefaultInstance();

    public static GeneratedMessageLite.Builder newBuilder() { return new GeneratedMessageLite.Builder(new UnknownDocument()); }
    public static void setName(UnknownDocument d, String name) { d.name = name; }
    public static void setVersion(UnknownDocument d, Timestamp t) { d.version = t; }
    public String getName() { return name; }
    public Timestamp getVersion() { return version; }
}
