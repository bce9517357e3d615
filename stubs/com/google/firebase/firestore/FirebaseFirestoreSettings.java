// Stand-in for Cloud Firestore's FirebaseFirestoreSettings: the local store of the FirebaseFirestore
// stand-in keeps no cache, so there is nothing to hold.
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {

    private FirebaseFirestoreSettings() {
    }

    public static class Builder {

        public Builder setPersistenceEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
