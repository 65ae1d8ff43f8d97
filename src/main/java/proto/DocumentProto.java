/*
 * A document message made of a resource name, a field map and an update time, each with a static
 * setter and a getter.
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;
import java.util.HashMap;
import java.util.Map;

public final class DocumentProto extends GeneratedMessageLite {
    private String name = "";
    private Map<String, Value> fields = new HashMap<>();
    private Timestamp updateTime = Timestamp.getDefaultInstance();

    public static GeneratedMessageLite.Builder newBuilder() { return new GeneratedMessageLite.Builder(new DocumentProto()); }
    public static void setName(DocumentProto d, String name) { d.name = name; }
    /**
     * Returns the live map, so callers such as RemoteSerializer.encodeMutation fill in fields by
     * writing into it.
     */
    public static Map<String, Value> mutableFields(DocumentProto d) { return d.fields; }
    public static void setUpdateTime(DocumentProto d, Timestamp t) { d.updateTime = t; }
    public String getName() { return name; }
    public Map<String, Value> getFieldsMap() { return fields; }
    public Timestamp getUpdateTime() { return updateTime; }

    @Override
    protected GeneratedMessageLite copy() {
        DocumentProto c = (DocumentProto) super.copy();
        // The copy gets its own fields map; name and updateTime are replaced, not mutated, by
        // their setters.
        c.fields = new HashMap<>(fields);
        return c;
    }
}
