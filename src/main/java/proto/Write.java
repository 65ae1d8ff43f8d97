/*
 * A write message carrying the document update, an optional mask and exists flag, the field
 * transforms, and an older standalone transform. The static setters write straight into a Write,
 * usually the instance of a builder from newBuilder.
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;
import java.util.ArrayList;
import java.util.List;

// A set (no mask) or patch (mask of server-format paths) of a document, or an older transform-only write.
public final class Write extends GeneratedMessageLite {
    private DocumentProto update;
    /**
     * Stays null until setUpdateMask; RemoteSerializer.decodeMutation reads null as a
     * whole-document Set.
     */
    private List<String> updateMask;
    private boolean exists;
    private List<FieldTransformProto> updateTransforms = new ArrayList<>();
    private DocumentTransform transform;

    public static GeneratedMessageLite.Builder newBuilder() { return new GeneratedMessageLite.Builder(new Write()); }
    /**
     * Starts the builder from a copy of the prototype rather than from the prototype itself.
     */
    public static GeneratedMessageLite.Builder newBuilder(Write prototype) { return new GeneratedMessageLite.Builder(prototype.copy()); }
    public static void setUpdate(Write w, DocumentProto d) { w.update = d; }
    /**
     * List.copyOf stores an unmodifiable copy and throws NullPointerException on a null list or
     * element.
     */
    public static void setUpdateMask(Write w, List<String> mask) { w.updateMask = List.copyOf(mask); }
    public static void setExists(Write w, boolean exists) { w.exists = exists; }
    public static void addUpdateTransform(Write w, FieldTransformProto t) { w.updateTransforms.add(t); }
    public static void setTransform(Write w, DocumentTransform t) { w.transform = t; }
    public boolean hasUpdate() { return update != null; }
    public DocumentProto getUpdate() { return update; }
    public List<String> getUpdateMask() { return updateMask; }
    public boolean getExists() { return exists; }
    public List<FieldTransformProto> getUpdateTransformsList() { return updateTransforms; }
    public boolean hasTransform() { return transform != null; }
    public DocumentTransform getTransform() { return transform; }

    @Override
    protected GeneratedMessageLite copy() {
        Write c = (Write) super.copy();
        // The transforms list is copied because addUpdateTransform changes it in place.
        c.updateTransforms = new ArrayList<>(updateTransforms);
        return c;
    }
}
