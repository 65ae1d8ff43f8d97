/*
 * A target message listing document names, added one at a time.
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;
import java.util.ArrayList;
import java.util.List;

public final class DocumentsTarget extends GeneratedMessageLite {
    private List<String> documents = new ArrayList<>();

    public static GeneratedMessageLite.Builder newBuilder() { return new GeneratedMessageLite.Builder(new DocumentsTarget()); }
    public static void addDocument(DocumentsTarget t, String name) { t.documents.add(name); }
    public int getDocumentsCount() { return documents.size(); }
    /**
     * Gives only the first name; with no documents, List.get throws IndexOutOfBoundsException.
     */
    public String getDocument() { return documents.get(0); }

    @Override
    protected GeneratedMessageLite copy() {
        DocumentsTarget c = (DocumentsTarget) super.copy();
        // A fresh list keeps documents added to the copy out of the original.
        c.documents = new ArrayList<>(documents);
        return c;
    }
}
