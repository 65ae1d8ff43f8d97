/*
 * Robolectric tests for the local encoding roles of MultiRoleHandler, built on a serializer for
 * database p/d. Most tests check that decoding an encoded document, write batch or query target
 * gives back an equal object, or that bad input fails with an internal assertion message through
 * err. Further tests cover index segment decoding, the rules for merging document changes,
 * collection parent tracking, and run building overlays from pending batches. k, v and data are
 * shared fixtures.
 */
package app.core;

import static app.core.UserDataTest.err;
import static app.core.UserDataTest.fp;
import static app.core.UserDataTest.i;
import static core.ChangeType.*;
import static org.junit.Assert.*;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import core.*;
import indexing.*;
import java.util.*;
import local.*;
import localproto.*;
import model.*;
import mutation.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.*;
import remote.RemoteSerializer;
import time.Timestamp;

@RunWith(RobolectricTestRunner.class)
public class LocalEncodingTest {
  final MultiRoleHandler h = new MultiRoleHandler(new RemoteSerializer(new DatabaseId("p", "d")), 0);
  final DocumentKey k = key("c/x");
  /**
   * The non-zero nanos make each round trip check sub-second precision.
   */
  final SnapshotVersion v = new SnapshotVersion(new Timestamp(5, 123456789));
  final ObjectValue data = ObjectValue.fromMap(Map.of("a", i(1)));

  static DocumentKey key(String p) { return new DocumentKey(ResourcePath.fromString(p)); }

  /**
   * With no names the documents field is left unset, which decoding rejects as an unknown target
   * type.
   */
  static TargetProto docs(String... names) {
    GeneratedMessageLite.Builder d = DocumentsTarget.newBuilder(), t = TargetProto.newBuilder();
    for (String n : names) DocumentsTarget.addDocument((DocumentsTarget) d.instance, n);
    if (names.length > 0) TargetProto.setDocuments((TargetProto) t.instance, (DocumentsTarget) d.build());
    return (TargetProto) t.build();
  }

  /**
   * Everything but path and purpose is fixed, including a one-byte token, so equality after a
   * round trip covers every field.
   */
  TargetData target(String path, QueryPurpose purpose) {
    return new TargetData(new Query(ResourcePath.fromString(path), null).toTarget(), 7, 9, purpose, v,
        new SnapshotVersion(new Timestamp(2, 1)), ByteString.copyFrom(new byte[] {1}), null);
  }

  @Test
  public void documentsRoundTrip() {
    // A document whose type and state are set directly, with no found data, must still round-trip
    // with its version.
    MutableDoc unknown = new MutableDoc(k);
    unknown.version = v;
    unknown.documentType = 4;
    unknown.documentState = 2;
    assertEquals(unknown, h.decodeMaybeDocument(h.encodeMaybeDocument(unknown)));
    // States 1 and 2 are both tried; only state 2 sets hasCommittedMutations, and the name is the
    // full database path.
    for (int state = 1; state < 3; state++) {
      MutableDoc found = new MutableDoc(k).convertToFoundDocument(v, data), none = MutableDoc.newNoDocument(k, v);
      found.documentState = none.documentState = state;
      MaybeDocument m = h.encodeMaybeDocument(found);
      assertEquals("projects/p/databases/d/documents/c/x", m.getDocument().getName());
      assertEquals(state == 2, m.getHasCommittedMutations());
      assertEquals(found, h.decodeMaybeDocument(m));
      assertEquals(none, h.decodeMaybeDocument(h.encodeMaybeDocument(none)));
    }
  }

  @Test
  public void writeBatchesRoundTripAndFoldTransforms() {
    Mutation set = new Mutation.Set(k, data, List.of());
    Mutation patch = new Mutation.Patch(key("c/y"), data, new FieldMask(Set.of(fp("a"))),
        List.of(new FieldTransform(fp("t"), ServerTimestampTransform.INSTANCE)), true);
    // Base mutations and regular mutations both survive the round trip.
    MutationBatch b = new MutationBatch(3, v.timestamp, List.of(set), List.of(patch, set));
    assertEquals(b, h.decodeWriteBatch(h.encodeMutationBatch(b)));
    // On decode, a transform write that follows a set is folded into that set's field transforms,
    // giving one mutation instead of two.
    GeneratedMessageLite.Builder w = Write.newBuilder();
    Write.setTransform((Write) w.instance, new DocumentTransform(List.of(new FieldTransformProto("t", 1, List.of()))));
    Write transform = (Write) w.build();
    WriteBatchProto p = h.encodeMutationBatch(new MutationBatch(4, v.timestamp, List.of(), List.of(set)));
    WriteBatchProto.addWrites(p, transform);
    assertEquals(List.of(new Mutation.Set(k, data, List.of(new FieldTransform(fp("t"), ServerTimestampTransform.INSTANCE)))),
        h.decodeWriteBatch(p).mutations);
    // Here the first transform has no set or patch before it, so decoding fails.
    WriteBatchProto q = h.encodeMutationBatch(new MutationBatch(5, v.timestamp, List.of(), List.of()));
    WriteBatchProto.addWrites(q, transform);
    WriteBatchProto.addWrites(q, transform);
    err("INTERNAL ASSERTION FAILED: TransformMutation should be preceded by a patch or set mutation",
        () -> h.decodeWriteBatch(q));
  }

  @Test
  public void targetsRoundTrip() {
    // A document path and a longer subcollection path both round-trip as LISTEN targets.
    for (String path : new String[] {"c/x", "c/x/sub"}) {
      TargetData t = target(path, QueryPurpose.LISTEN);
      assertEquals(t, h.decodeQueryTarget(h.encodeQueryTarget(t)));
    }
    // A documents target that names only the database root decodes to the empty path.
    assertEquals(ResourcePath.EMPTY, h.decodeQueryTarget(docs("projects/p/databases/d")).target.path);
  }

  @Test
  public void encodingErrors() {
    // A fresh MutableDoc has no valid type and cannot be encoded.
    err("INTERNAL ASSERTION FAILED: Cannot encode invalid document", () -> h.encodeMaybeDocument(new MutableDoc(k)));
    err("INTERNAL ASSERTION FAILED: Unknown MaybeDocument",
        () -> h.decodeMaybeDocument((MaybeDocument) MaybeDocument.newBuilder().build()));
    err("INTERNAL ASSERTION FAILED: Only queries with purpose LISTEN may be stored, got null",
        () -> h.encodeQueryTarget(target("c/x", null)));
    err("INTERNAL ASSERTION FAILED: Unknown targetType", () -> h.decodeQueryTarget(docs()));
    // Two names are rejected, with the count in the message; a single name that is not a valid key
    // fails separately.
    err("INTERNAL ASSERTION FAILED: DocumentsTarget contained other than 1 document 2",
        () -> h.decodeQueryTarget(docs("a", "b")));
    err("INTERNAL ASSERTION FAILED: Tried to deserialize invalid key", () -> h.decodeQueryTarget(docs("a/b")));
  }

  @Test
  public void decodeIndexSegments() {
    List<String> got = new ArrayList<>();
    // The expected kinds are 1 for ascending, 2 for descending and 3 for the field with no order.
    for (IndexSegment s : (List<IndexSegment>) MultiRoleHandler.decodeIndexSegments(new IndexProto(List.of(
        new IndexFieldProto("a", 1, IndexOrder.ASCENDING), new IndexFieldProto("b.c", 1, IndexOrder.DESCENDING),
        new IndexFieldProto("d", 2, null))))) got.add(s.fieldPath.canonicalString() + s.kind);
    assertEquals(List.of("a1", "b.c2", "d3"), got);
  }

  /**
   * Applies an optional first change and then a second one to a fresh role-24 handler. It reports
   * the merged type plus n or o for the document that was kept, or - when the entry was dropped.
   */
  static String merge(ChangeType old, ChangeType type) {
    MultiRoleHandler h = new MultiRoleHandler(24);
    MutableDoc o = new MutableDoc(key("c/x")), n = new MutableDoc(key("c/x"));
    if (old != null) h.mergeDocumentChange(new DocumentChange(old, o));
    h.mergeDocumentChange(new DocumentChange(type, n));
    DocumentChange c = (DocumentChange) ((Map) h.delegate).get(key("c/x"));
    return c == null ? "-" : c.type + (c.document == n ? "n" : "o");
  }

  @Test
  public void mergeDocumentChangeRules() {
    assertEquals("ADDEDn", merge(null, ADDED));
    assertEquals("REMOVEDn", merge(METADATA, REMOVED));
    assertEquals("MODIFIEDn", merge(MODIFIED, METADATA));
    assertEquals("MODIFIEDn", merge(MODIFIED, MODIFIED));
    assertEquals("ADDEDn", merge(ADDED, MODIFIED));
    // An add followed by a remove cancels out entirely.
    assertEquals("-", merge(ADDED, REMOVED));
    // A modify followed by a remove keeps the older document.
    assertEquals("REMOVEDo", merge(MODIFIED, REMOVED));
    // A remove followed by an add becomes a modify with the new document.
    assertEquals("MODIFIEDn", merge(REMOVED, ADDED));
    // Adding the same key twice is an unsupported combination.
    err("INTERNAL ASSERTION FAILED: Unsupported combination of changes ADDED after ADDED", () -> merge(ADDED, ADDED));
  }

  @Test
  public void addCollectionParent() {
    MultiRoleHandler h = new MultiRoleHandler(26);
    // Returns true only the first time; the same collection id under another parent counts as new,
    // and a two-segment document path is rejected.
    assertTrue(h.addCollectionParent(ResourcePath.fromString("a/x/c")));
    assertFalse(h.addCollectionParent(ResourcePath.fromString("a/x/c")));
    assertTrue(h.addCollectionParent(ResourcePath.fromString("b/y/c")));
    err("INTERNAL ASSERTION FAILED: Expected a collection path.", () -> h.addCollectionParent(ResourcePath.fromString("a/x")));
  }

  @Test
  public void runBuildsOverlays() {
    Persistence p = new Persistence();
    // Mutation a asserts that it runs inside runTransaction, so run must build the overlays within
    // a transaction.
    Mutation a = () -> {
      assertTrue(Arrays.stream(new Throwable().getStackTrace()).anyMatch(e -> e.getMethodName().equals("runTransaction")));
      return k;
    }, b = new Mutation.Set(key("c/y"), data, List.of()),
        c = new Mutation.Set(k, new ObjectValue(), List.of());
    p.pendingBatches.add(new MutationBatch(1, v.timestamp, List.of(), List.of(a, b)));
    p.pendingBatches.add(new MutationBatch(2, v.timestamp, List.of(), List.of(c)));
    new MultiRoleHandler(p, 0).run();
    // Each key's overlay comes from its latest batch: c from batch 2 replaces a for k, and b from
    // batch 1 stays for c/y.
    assertEquals(Map.of(k, c, key("c/y"), b), p.overlays);
  }
}
