// Stand-in for Cloud Firestore's FirebaseFirestore: a small local replacement of the server.
// A collection's documents are read from a JSON file named <collection>.json, holding a JSON array
// of document objects, in the folder named by the Java system property "firestore.store" (for
// example -Dfirestore.store=/path/to/store). A missing property, folder or file reads as an empty
// collection; a file that cannot be read or parsed makes the query fail. Documents are mapped to
// objects with Gson. Tasks come from play-services-tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseFirestore {
    static final String STORE_PROPERTY = "firestore.store";

    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** The local store keeps no cache, so there is nothing to set. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    /** The local store is always reachable. */
    public Task<Void> enableNetwork() {
        return Tasks.forResult(null);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
