// Stand-in for Cloud Firestore's QueryDocumentSnapshot: one JSON document of the local store,
// mapped to an object with Gson.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class QueryDocumentSnapshot {
    private final JsonElement data;

    QueryDocumentSnapshot(JsonElement data) {
        this.data = data;
    }

    public <T> T toObject(Class<T> valueType) {
        return new Gson().fromJson(data, valueType);
    }
}
