/*
 * Downloads the goods bought under one SKU and stores them on the device, driven by WorkManager
 * input data that carries an action code, a SKU id and a purchase token. doWork first marks the
 * purchase as downloading on a background executor, then asks Firestore's server for every
 * document in the collection named after the SKU. The completion listener turns each "Zodiak"
 * document's items into Zodiak entities, inserts them through Room and marks the purchase
 * downloaded. doWork returns success as soon as the query is started, so the listener's work
 * finishes after the worker has already reported its result.
 */
package com.meldavo.zodiac.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldavo.zodiac.db.billing.CollectionBilling;
import com.meldavo.zodiac.db.database.AppDataBase;
import com.meldavo.zodiac.db.entity.Zodiak;

import java.util.List;
import java.util.concurrent.Executors;

public class BillingWorker extends Worker {

    public static final String EXTRA_PURCHASE_TOKEN = "EXTRA_PURCHASE_TOKEN";
    public static final String EXTRA_SKU_ID = "EXTRA_SKU_ID";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_RESULT = "result";

    public static final int ACTION_DOWNLOAD_GOODS = 1;

    private AppDataBase database;

    public BillingWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.database = AppDataBase.getAppDatabase(getApplicationContext());
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing action reads as -1, and any code other than ACTION_DOWNLOAD_GOODS falls
        // straight through to success.
        int action = getInputData().getInt(EXTRA_ACTION, -1);
        switch (action){
            case ACTION_DOWNLOAD_GOODS:
                try {
                    final String skuId = getInputData().getString(EXTRA_SKU_ID);
                    final String purchaseToken = getInputData().getString(EXTRA_PURCHASE_TOKEN);
                    // The downloading flag is set only for a non-null, non-empty token; with no
                    // token the goods are still fetched.
                    if (purchaseToken != null && !purchaseToken.isEmpty()) {
                        // The DAO call runs on its own new single-thread executor, so doWork
                        // carries on without waiting for it.
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    database.userPurchaseDao().setDownloading(purchaseToken);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // Persistence is turned off and the network enabled so the Source.SERVER query
                    // below reads from the server, not a local cache; Firestore rejects settings
                    // changes once the instance is in use, and any such exception lands in the
                    // outer catch.
                    FirebaseFirestore firestoreDB = FirebaseFirestore.getInstance();
                    FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                            .setPersistenceEnabled(false)
                            .build();
                    firestoreDB.setFirestoreSettings(settings);
                    firestoreDB.enableNetwork();
                    // the SKU id is the name of the Firestore collection holding the purchased goods
                    firestoreDB.collection(skuId)
                            .get(Source.SERVER)
                            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                    // A failed query or an empty collection leaves the purchase as
                                    // it is, with nothing inserted.
                                    if (task.isSuccessful() && !task.getResult().isEmpty()) {
                                        QuerySnapshot querySnapshot = task.getResult();
                                        for (QueryDocumentSnapshot documentSnapshot : querySnapshot) {
                                            CollectionBilling zb = documentSnapshot.toObject(CollectionBilling.class);
                                            // Each document's name picks its handler; only
                                            // "Zodiak" is handled, and other names are passed
                                            // over.
                                            switch (zb.name) {
                                                case "Zodiak": {
                                                    Gson gson = new Gson();
                                                    // Serialising items back to JSON and parsing it with
                                                    // a TypeToken turns the Firestore-mapped data into a
                                                    // typed List<Zodiak> that Room can insert.
                                                    List<Zodiak> zodiacs = gson.fromJson(gson.toJson(zb.items),
                                                            new TypeToken<List<Zodiak>>() { }.getType());
                                                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The insert comes before setDownloaded, so if it
                                                                // throws, the purchase is never marked downloaded.
                                                                database.zodiakDao().insertAll(zodiacs);
                                                                database.userPurchaseDao().setDownloaded(purchaseToken);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {
                    // Errors here, such as a null SKU id reaching collection(), are only printed,
                    // and the worker still reports success.
                    e.printStackTrace();
                }
        }

        return Result.success();
    }
}
