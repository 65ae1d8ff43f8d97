/*
 * Pairs a FirebaseFirestore instance with a document path string. Both are fixed at construction,
 * and the path is read back only through getPath.
 */
package api;

import com.google.firebase.firestore.FirebaseFirestore;

public final class DocumentReference {
    public final FirebaseFirestore firestore;
    private final String path;

    // path: slash-separated, relative to the database root
    public DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getPath() { return path; }
}
