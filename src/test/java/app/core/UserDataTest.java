/*
 * Robolectric tests for how MultiRoleHandler parses user maps for database p/d into Firestore
 * values, field masks and transforms for set, merge-set and update. Static helpers build the
 * expected Value protos by hand, and err checks error message prefixes; both are shared with
 * LocalEncodingTest. The tests cover every value kind, merges with and without a mask, dotted
 * update keys with delete and transform sentinels, and the validation errors.
 */
package app.core;

import static org.junit.Assert.*;

import api.*;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import core.ParsedData;
import geo.LatLng;
import java.util.*;
import java.util.function.Consumer;
import model.DatabaseId;
import model.FieldPath;
import mutation.*;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.*;
import time.Timestamp;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
  final DatabaseId db = new DatabaseId("p", "d");
  final MultiRoleHandler h = new MultiRoleHandler(db, 0);

  /**
   * Passes for any RuntimeException whose message starts with msg; on a mismatch the full message
   * is printed.
   */
  static void err(String msg, ThrowingRunnable r) {
    String m = assertThrows(RuntimeException.class, r).getMessage();
    assertTrue(m, m.startsWith(msg));
  }

  /**
   * Lets a test set a field on the builder's instance directly, for kinds that lack a typed setter
   * here.
   */
  static Value raw(Consumer<Value> f) {
    ValueBuilder b = Value.newBuilder();
    f.accept((Value) b.instance);
    return (Value) b.build();
  }

  static Value i(long n) { return (Value) Value.newBuilder().setIntegerValue(n).build(); }
  static Value s(String t) { return (Value) Value.newBuilder().setStringValue(t).build(); }
  static Value dbl(double d) { return (Value) Value.newBuilder().setDoubleValue(d).build(); }

  /**
   * Takes alternating key and value arguments; note that putField takes the value first and the
   * key second.
   */
  static Value map(Object... kv) {
    MapValueBuilder b = MapValue.newBuilder();
    for (int j = 0; j < kv.length; j += 2) b.putField((Value) kv[j + 1], (String) kv[j]);
    return (Value) Value.newBuilder().setMapValueFrom(b).build();
  }

  static Value arr(Value... vs) {
    ArrayValueBuilder b = ArrayValue.newBuilder();
    for (Value v : vs) ArrayValue.addValue((ArrayValue) b.instance, v);
    return (Value) Value.newBuilder().setArrayValue(b).build();
  }

  static Value ts(long sec, int nanos) {
    com.google.protobuf.Timestamp.Builder t = com.google.protobuf.Timestamp.newBuilder().setSeconds(sec);
    com.google.protobuf.Timestamp.setNanos((com.google.protobuf.Timestamp) t.instance, nanos);
    return (Value) Value.newBuilder().setTimestampValue(t).build();
  }

  static FieldPath fp(String p) { return FieldPath.fromServerFormat(p); }

  @Test
  public void setDataGivesEveryValueKind() {
    Map<String, Object> in = new HashMap<>();
    in.put("n", null);
    in.put("b", true);
    in.put("i", 1);
    in.put("l", 2L);
    // The float 1.5f parses as the double 1.5, while the int and long both become integers.
    in.put("f", 1.5f);
    in.put("d", 2.5);
    in.put("s", "x");
    // 1500 ms becomes 1 s plus 500,000,000 ns; the Timestamp's 123456789 ns are cut to 123456000,
    // which is microsecond precision.
    in.put("dt", new Date(1500));
    in.put("t", new Timestamp(3, 123456789));
    in.put("g", new GeoPoint(1, 2));
    in.put("bl", new Blob(ByteString.copyFrom(new byte[] {7})));
    in.put("r", new DocumentReference(new FirebaseFirestore(db), "c/x"));
    // A vector becomes a map with __type__ set to __vector__ and its numbers in a value array.
    in.put("v", new VectorValue(new double[] {0.5}));
    in.put("a", List.of(1, Map.of("k", "y")));
    in.put("m", Map.of("k", List.of("y")));
    GeneratedMessageLite.Builder g = LatLng.newBuilder();
    LatLng.setLatitude((LatLng) g.instance, 1);
    LatLng.setLongitude((LatLng) g.instance, 2);
    ParsedData pd = h.parseSetData(in);
    assertEquals(map("n", raw(Value::setNullValue), "b", raw(v -> Value.setBooleanValue(v, true)),
        "i", i(1), "l", i(2), "f", dbl(1.5), "d", dbl(2.5), "s", s("x"), "dt", ts(1, 500000000),
        "t", ts(3, 123456000), "g", raw(v -> Value.setGeoPointValue(v, (LatLng) g.build())),
        "bl", raw(v -> Value.setBytesValue(v, ByteString.copyFrom(new byte[] {7}))),
        "r", raw(v -> Value.setReferenceValue(v, "projects/p/databases/d/documents/c/x")),
        "v", map("__type__", s("__vector__"), "value", arr(dbl(0.5))),
        "a", arr(i(1), map("k", s("y"))), "m", map("k", arr(s("y")))), pd.data.getProto());
    // A plain set carries no field mask and reports kind 0.
    assertNull(pd.fieldMask);
    assertEquals(0, pd.kind);
  }

  @Test
  public void mergeWithAndWithoutMask() {
    FieldTransform st = new FieldTransform(fp("t"), ServerTimestampTransform.INSTANCE);
    // Without a mask, the delete leaves b as an empty map but adds b.c to the mask, and the server
    // timestamp goes only to the transforms.
    ParsedData pd = h.parseMergeSet(Map.of("a", 1, "b", Map.of("c", new FieldDelete()), "t", new ServerTimestamp()), null);
    assertEquals(map("a", i(1), "b", map()), pd.data.getProto());
    assertEquals(Set.of(fp("a"), fp("b.c")), pd.fieldMask.fields);
    assertEquals(List.of(st), pd.fieldTransforms);
    FieldMask mask = new FieldMask(Set.of(fp("a"), fp("t")));
    // With a mask, the given mask object is reused and only transforms are filtered by it: u is
    // dropped while the unmasked b stays in the data.
    pd = h.parseMergeSet(Map.of("a", Map.of("x", 1), "b", 2, "t", new ServerTimestamp(), "u", new ServerTimestamp()), mask);
    assertEquals(map("a", map("x", i(1)), "b", i(2)), pd.data.getProto());
    assertSame(mask, pd.fieldMask);
    assertEquals(List.of(st), pd.fieldTransforms);
    assertEquals(0, pd.kind);
    // A masked field that is absent from the input is an error.
    err("Field 'z' is specified in your field mask but not in your input data.",
        () -> h.parseMergeSet(Map.of("a", 1), new FieldMask(Set.of(fp("z")))));
  }

  @Test
  public void updateDataWithDotsDeleteAndTransforms() {
    // Dotted keys become nested maps, and the deleted field joins the mask next to the set one.
    ParsedData pd = h.parseUpdateData(Map.of("a.b", 1, "c", new FieldDelete(), "t", new ServerTimestamp(),
        "u", new ArrayUnion(List.of(1)), "r", new ArrayRemove(List.of("x")), "n", new OperandFieldValue(2)));
    assertEquals(map("a", map("b", i(1))), pd.data.getProto());
    assertEquals(Set.of(fp("a.b"), fp("c")), pd.fieldMask.fields);
    // Each sentinel turns into its own transform; they are compared as a set because Map.of has no
    // fixed iteration order.
    assertEquals(Set.of(new FieldTransform(fp("t"), ServerTimestampTransform.INSTANCE),
        new FieldTransform(fp("u"), new ArrayUnionTransform(List.of(i(1)))),
        new FieldTransform(fp("r"), new ArrayRemoveTransform(List.of(s("x")))),
        new FieldTransform(fp("n"), new OperandTransform(i(2)))), new HashSet<>(pd.fieldTransforms));
    // Update data reports kind 1.
    assertEquals(1, pd.kind);
  }

  @Test
  public void parseErrors() {
    String bad = "Invalid data. ";
    err(bad + "Nested arrays are not supported", () -> h.parseSetData(Map.of("a", List.of(List.of(1)))));
    err(bad + "Arrays are not supported; use a List instead (found in field a)",
        () -> h.parseSetData(Map.of("a", new int[] {1})));
    // Values of unknown types are rejected, and the message names the class and the field path.
    err(bad + "Unsupported type: java.lang.Object (found in field a)", () -> h.parseSetData(Map.of("a", new Object())));
    err(bad + "FieldValue.delete() can only be used with update() and set() with SetOptions.merge() (found in field a)",
        () -> h.parseSetData(Map.of("a", new FieldDelete())));
    err(bad + "FieldValue.delete() can only appear at the top level of your update data (found in field a.b)",
        () -> h.parseUpdateData(Map.of("a", Map.of("b", new FieldDelete()))));
    err(bad + "FieldValue.serverTimestamp() is not currently supported inside arrays",
        () -> h.parseSetData(Map.of("a", List.of(new ServerTimestamp()))));
    // A server timestamp nested in ArrayUnion gets the set/update-only message, not the one about
    // arrays.
    err(bad + "FieldValue.serverTimestamp() can only be used with set() and update()",
        () -> h.parseSetData(Map.of("a", new ArrayUnion(List.of(new ServerTimestamp())))));
    err(bad + "Non-String Map key (1) is not allowed (found in field a)", () -> h.parseSetData(Map.of("a", Map.of(1, 2))));
    DocumentReference other = new DocumentReference(new FirebaseFirestore(new DatabaseId("q", "e")), "c/x");
    // A reference into another database is rejected, and the message names both databases.
    err(bad + "Document reference is for database q/e but should be for database p/d (found in field r)",
        () -> h.parseSetData(Map.of("r", other)));
  }
}
