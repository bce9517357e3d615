// Stand-in for Cloud Firestore's Source: where a query reads from. The FirebaseFirestore stand-in
// always reads its local store.
package com.google.firebase.firestore;

public enum Source {
    SERVER
}
