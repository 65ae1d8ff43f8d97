// Stand-in for Firestore's FirebaseFirestore instance: only the database it belongs to (obfuscated field c).
package com.google.firebase.firestore;

import model.DatabaseId;

public class FirebaseFirestore {
    public final DatabaseId c;

    public FirebaseFirestore(DatabaseId c) { this.c = c; }
}
