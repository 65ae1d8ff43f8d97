/*
 * Holds one write batch: an id, the local write time, and two ordered lists, base writes and
 * writes. Static add methods append to the lists, and callers read them back by count and index.
 * copy overrides the library copy so that each copy gets its own lists.
 */
package localproto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;
import java.util.ArrayList;
import java.util.List;
import proto.Write;

public final class WriteBatchProto extends GeneratedMessageLite {
    private int batchId;
    private Timestamp localWriteTime = Timestamp.getDefaultInstance();
    private List<Write> baseWrites = new ArrayList<>(), writes = new ArrayList<>();

    public static GeneratedMessageLite.Builder newBuilder() { return new GeneratedMessageLite.Builder(new WriteBatchProto()); }
    public static void setBatchId(WriteBatchProto b, int id) { b.batchId = id; }
    public static void setLocalWriteTime(WriteBatchProto b, Timestamp t) { b.localWriteTime = t; }
    public static void addBaseWrites(WriteBatchProto b, Write w) { b.baseWrites.add(w); }
    public static void addWrites(WriteBatchProto b, Write w) { b.writes.add(w); }
    public int getBatchId() { return batchId; }
    public Timestamp getLocalWriteTime() { return localWriteTime; }
    public int getBaseWritesCount() { return baseWrites.size(); }
    /**
     * Indexes follow the order of the addBaseWrites calls; an index out of range throws
     * IndexOutOfBoundsException.
     */
    public Write getBaseWrites(int i) { return baseWrites.get(i); }
    public int getWritesCount() { return writes.size(); }
    public Write getWrites(int i) { return writes.get(i); }

    @Override
    protected GeneratedMessageLite copy() {
        WriteBatchProto c = (WriteBatchProto) super.copy();
        // Fresh lists keep later adds on either object from reaching the other; the Write elements
        // themselves are still shared.
        c.baseWrites = new ArrayList<>(baseWrites);
        c.writes = new ArrayList<>(writes);
        return c;
    }
}
