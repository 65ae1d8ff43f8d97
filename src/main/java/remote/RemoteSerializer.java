/*
 * Converts document keys, timestamps, mutations and query targets between model types and proto
 * messages for the DatabaseId it holds. Keys become "projects/P/databases/D/documents/..." names,
 * and decodeKey requires the same project and database. A Patch becomes a Write with a mask and an
 * exists flag, a Set leaves the mask null, and each transform gets a kind number; decodeMutation
 * reverses this.
 */
package remote;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;
import core.Query;
import core.QueryTargetDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import model.DatabaseId;
import model.DocumentKey;
import model.FieldPath;
import model.ObjectValue;
import model.ResourcePath;
import model.SnapshotVersion;
import mutation.ArrayRemoveTransform;
import mutation.ArrayUnionTransform;
import mutation.FieldMask;
import mutation.FieldTransform;
import mutation.Mutation;
import mutation.OperandTransform;
import mutation.ServerTimestampTransform;
import mutation.TransformOperation;
import proto.Assert;
import proto.DocumentProto;
import proto.FieldTransformProto;
import proto.QueryTarget;
import proto.StructuredQuery;
import proto.Write;

// Model objects to and from the protos of one database.
public final class RemoteSerializer {
    public final DatabaseId databaseId;

    public RemoteSerializer(DatabaseId databaseId) { this.databaseId = databaseId; }

    public static String encodeResourceName(DatabaseId db, ResourcePath path) {
        String s = "projects/" + db.projectId + "/databases/" + db.database + "/documents";
        // For project p, database d and path rooms/r1 the result is
        // projects/p/databases/d/documents/rooms/r1; an empty path stops at documents.
        return path.isEmpty() ? s : s + "/" + path.canonicalString();
    }

    public static boolean isValidResourceName(ResourcePath p) {
        List<String> s = p.segments;
        // Checks only the segment count and the projects and databases literals, not the documents
        // segment, which extractLocalPath checks.
        return s.size() >= 4 && s.get(0).equals("projects") && s.get(2).equals("databases");
    }

    public static ResourcePath extractLocalPath(ResourcePath p) {
        List<String> s = p.segments;
        Assert.check("Tried to deserialize invalid key %s", s.size() > 4 && s.get(4).equals("documents"), p.canonicalString());
        // Drops the five prefix segments, so .../documents/rooms/r1 gives rooms/r1 and a bare
        // .../documents gives the empty path; subList returns a view of the segments list.
        return new ResourcePath(s.subList(5, s.size()));
    }

    public String encodeKey(DocumentKey key) { return encodeResourceName(databaseId, key.path); }

    public DocumentKey decodeKey(String name) {
        // fromString drops empty pieces, so a leading slash does not shift the segment indexes
        // checked below.
        ResourcePath p = ResourcePath.fromString(name);
        Assert.check("Tried to deserialize invalid key %s", isValidResourceName(p), name);
        // Segments 1 and 3 must equal this serializer's project and database.
        Assert.check("Tried to deserialize key from different project or database: %s",
                p.segments.get(1).equals(databaseId.projectId) && p.segments.get(3).equals(databaseId.database), name);
        return new DocumentKey(extractLocalPath(p));
    }

    // Keeps full nanoseconds.
    public static Timestamp encodeTimestamp(time.Timestamp t) {
        Timestamp.Builder b = Timestamp.newBuilder();
        b.setSeconds(t.seconds);
        // Nanos are set directly on the builder's instance, after copyOnWrite, rather than through
        // a builder setter.
        b.copyOnWrite();
        Timestamp.setNanos((Timestamp) b.instance, t.nanos);
        return (Timestamp) b.build();
    }

    public static SnapshotVersion decodeVersion(Timestamp t) { return new SnapshotVersion(new time.Timestamp(t.getSeconds(), t.getNanos())); }

    public Write encodeMutation(Mutation m) {
        GeneratedMessageLite.Builder b = Write.newBuilder();
        Write w = (Write) b.instance;
        ObjectValue value;
        List<FieldTransform> transforms;
        // A Patch sends its mask as canonical strings plus its exists flag; anything else is cast
        // to Set, so other Mutation types throw ClassCastException.
        if (m instanceof Mutation.Patch p) {
            List<String> mask = new ArrayList<>();
            for (FieldPath f : p.mask().fields) mask.add(f.canonicalString());
            Write.setUpdateMask(w, mask);
            Write.setExists(w, p.exists());
            value = p.value();
            transforms = p.transforms();
        } else {
            Mutation.Set s = (Mutation.Set) m;
            value = s.value();
            transforms = s.transforms();
        }
        GeneratedMessageLite.Builder d = DocumentProto.newBuilder();
        DocumentProto.setName((DocumentProto) d.instance, encodeKey(m.key()));
        DocumentProto.mutableFields((DocumentProto) d.instance).putAll(value.getProto().getMapValue().getFieldsMap());
        Write.setUpdate(w, (DocumentProto) d.build());
        for (FieldTransform t : transforms) {
            String path = t.fieldPath.canonicalString();
            TransformOperation o = t.operation;
            // Union is kind 2, remove is 3, increment is 4 with its operand as the single value,
            // and every other operation, here the server timestamp, falls through to kind 1.
            FieldTransformProto e = o instanceof ArrayUnionTransform u ? new FieldTransformProto(path, 2, u.elements())
                    : o instanceof ArrayRemoveTransform r ? new FieldTransformProto(path, 3, r.elements())
                    : o instanceof OperandTransform n ? new FieldTransformProto(path, 4, List.of(n.operand()))
                    : new FieldTransformProto(path, 1, List.of());
            Write.addUpdateTransform(w, e);
        }
        return (Write) b.build();
    }

    public Mutation decodeMutation(Write w) {
        // Writes without an update document, such as transform-only writes, are rejected.
        Assert.check("Unsupported write without a document: %s", w.hasUpdate(), w);
        DocumentProto d = w.getUpdate();
        DocumentKey key = decodeKey(d.getName());
        ObjectValue value = ObjectValue.fromMap(d.getFieldsMap());
        List<FieldTransform> transforms = new ArrayList<>();
        for (FieldTransformProto t : w.getUpdateTransformsList()) {
            TransformOperation o = switch (t.kind) {
                case 1 -> ServerTimestampTransform.INSTANCE;
                case 2 -> new ArrayUnionTransform(t.values);
                case 3 -> new ArrayRemoveTransform(t.values);
                // Kind 4 reads values.get(0), so an empty list throws IndexOutOfBoundsException.
                case 4 -> new OperandTransform(t.values.get(0));
                default -> throw new IllegalArgumentException("Unknown transform " + t.kind);
            };
            transforms.add(new FieldTransform(FieldPath.fromServerFormat(t.fieldPath), o));
        }
        // A null mask marks a Set; an empty mask still makes a Patch.
        if (w.getUpdateMask() == null) return new Mutation.Set(key, value, transforms);
        Set<FieldPath> mask = new HashSet<>();
        // Paths go into a HashSet, so repeated mask entries collapse to one.
        for (String s : w.getUpdateMask()) mask.add(FieldPath.fromServerFormat(s));
        return new Mutation.Patch(key, value, new FieldMask(mask), transforms, w.getExists());
    }

    // Only collection targets without a collection group are stored as queries.
    public QueryTarget encodeQueryTarget(QueryTargetDecoder t) {
        // The path must name a collection, which has an odd segment count: rooms/r1/messages
        // encodes parent rooms/r1 and collection id messages, and rooms alone encodes the bare
        // documents name as its parent.
        Assert.check("Unsupported query target %s", t.collectionGroup == null && t.path.segments.size() % 2 == 1,
                t.path.canonicalString());
        String parent = encodeResourceName(databaseId, (ResourcePath) t.path.popLast());
        return new QueryTarget(parent, new StructuredQuery(t.path.getLastSegment()));
    }

    public static QueryTargetDecoder decodeQueryTarget(String parent, StructuredQuery query) {
        ResourcePath p = ResourcePath.fromString(parent);
        Assert.check("Tried to deserialize invalid key %s", isValidResourceName(p), parent);
        // A four-segment parent such as projects/p/databases/d has no documents segment and maps
        // to the empty path; longer parents go through extractLocalPath.
        ResourcePath local = p.segments.size() == 4 ? ResourcePath.EMPTY : extractLocalPath(p);
        // Appends the collection id to the local path and returns the target of a Query on that
        // path.
        return new Query((ResourcePath) local.append(query.collectionId), null).toTarget();
    }
}
