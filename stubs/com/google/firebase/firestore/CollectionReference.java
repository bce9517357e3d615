// Stand-in for Cloud Firestore's CollectionReference: reads <collection>.json from the folder named
// by the system property "firestore.store" (see FirebaseFirestore). A missing property, folder or
// file is an empty, successful result; an unreadable or malformed file is a failed task.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public Task<QuerySnapshot> get(Source source) {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        String store = System.getProperty(FirebaseFirestore.STORE_PROPERTY);
        if (store != null) {
            File file = new File(store, path + ".json");
            if (file.isFile()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    JsonArray array = new Gson().fromJson(reader, JsonArray.class);
                    if (array != null) {
                        for (JsonElement element : array) {
                            documents.add(new QueryDocumentSnapshot(element));
                        }
                    }
                } catch (Exception e) {
                    return Tasks.forException(e);
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }
}
