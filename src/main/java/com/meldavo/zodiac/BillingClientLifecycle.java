/*
 * Process-wide singleton that owns the billing client connection and turns its callbacks into
 * LiveData values and database rows. It observes the process lifecycle: ON_CREATE builds the
 * response-code text table and a new client, then starts the connection on a background executor,
 * and ON_DESTROY ends a ready connection. When setup succeeds, it queries product details for the
 * in-app and subscription ids and reads owned purchases of both types, falling back to purchase
 * history for a type that has none. Details reach skus, response codes reach status, and purchases
 * from every source pass through addPurchases into the user purchase table. BillingViewModel
 * exposes skus and status and forwards purchase, restart and consume calls here.
 */
package com.meldavo.zodiac;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.meldavo.zodiac.db.billing.BillingStatus;
import com.meldavo.zodiac.db.database.AppDataBase;
import com.meldavo.zodiac.db.entity.PurchaseStatus;
import com.meldavo.zodiac.db.entity.UserPurchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, PurchaseHistoryResponseListener {
    private String TAG = "BillingClientLifecycle";

    /**
     * Status code posted by restart to mark a rebuild of the connection; BillingFragment clears
     * its message when it sees this code.
     */
    static final int STATUS_RESTART = 999;

    private AppDataBase database;

    /**
     * Maps billing response codes to display text; it is filled in by create, so it is null until
     * ON_CREATE or restart has run.
     */
    private SparseArray<String> billingResponseNames;

    /**
     * Collects details across the separate in-app and subscription queries, whose responses arrive
     * independently; restart clears it.
     */
    private List<SkuDetails> allSkus = new ArrayList<>();
    /**
     * Every update posts the same allSkus list instance.
     */
    MutableLiveData<List<SkuDetails>> skus = new MutableLiveData<>();
    MutableLiveData<BillingStatus> status = new MutableLiveData<>();

    private static BillingClientLifecycle INSTANCE;

    /**
     * Empty, so the in-app details query asks for no products and only the subscription ids are
     * offered.
     */
    private String[] inAppIds = {};

    /**
     * Also used by addPurchases to mark a purchase as a subscription by its sku.
     */
    private String[] subsIds = {"remove_ads_1_month", "share_information_1_month"};

    private BillingClient billingClient;

    private Application app;

    /**
     * Creates the instance on first use under the class lock; later calls return that instance and
     * ignore their app argument.
     */
    static BillingClientLifecycle getInstance(@NonNull Application app) {
        synchronized (BillingClientLifecycle.class) {
            INSTANCE = INSTANCE != null ? INSTANCE : new BillingClientLifecycle(app);
            return INSTANCE;
        }
    }

    private BillingClientLifecycle(@NonNull Application app) {
        this.app = app;
        // Once registered, create runs on ON_CREATE, which the lifecycle delivers on registration
        // if the process is already created; the constructor itself touches no resources or
        // database.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Clears collected details and posts STATUS_RESTART so observers can reset, then runs create
     * again to build a new client and connect.
     */
    void restart() {
        allSkus.clear();
        status.postValue(new BillingStatus(STATUS_RESTART, ""));
        create();
    }

    /**
     * Runs on ON_CREATE and on each restart, and each run rebuilds the text table and creates a
     * new client whose purchase updates go to onPurchasesUpdated.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void create() {
        database = AppDataBase.getAppDatabase(app);

        billingResponseNames = new SparseArray<>();
        billingResponseNames.put(BillingClient.BillingResponse.OK, "OK");
        billingResponseNames.put(BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED, app.getString(R.string.FEATURE_NOT_SUPPORTED));
        billingResponseNames.put(BillingClient.BillingResponse.SERVICE_DISCONNECTED, app.getString(R.string.SERVICE_DISCONNECTED));
        billingResponseNames.put(BillingClient.BillingResponse.USER_CANCELED, app.getString(R.string.USER_CANCELED));
        billingResponseNames.put(BillingClient.BillingResponse.SERVICE_UNAVAILABLE, app.getString(R.string.SERVICE_UNAVAILABLE));
        billingResponseNames.put(BillingClient.BillingResponse.BILLING_UNAVAILABLE, app.getString(R.string.BILLING_UNAVAILABLE));
        billingResponseNames.put(BillingClient.BillingResponse.ITEM_UNAVAILABLE, app.getString(R.string.ITEM_UNAVAILABLE));
        billingResponseNames.put(BillingClient.BillingResponse.DEVELOPER_ERROR, app.getString(R.string.DEVELOPER_ERROR));
        billingResponseNames.put(BillingClient.BillingResponse.ERROR, app.getString(R.string.ERROR));
        billingResponseNames.put(BillingClient.BillingResponse.ITEM_ALREADY_OWNED, app.getString(R.string.ITEM_ALREADY_OWNED));
        billingResponseNames.put(BillingClient.BillingResponse.ITEM_NOT_OWNED, app.getString(R.string.ITEM_NOT_OWNED));

        billingClient = BillingClient.newBuilder(app).setListener(this).build();

        // Start the setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");

            // startConnection is handed to a new single-thread executor, so the lifecycle callback
            // returns at once; the setup result arrives later in onBillingSetupFinished or
            // onBillingServiceDisconnected.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    billingClient.startConnection(BillingClientLifecycle.this);
                }
            });
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        // If the billing client was received, close the connection.
        if (billingClient.isReady()) {
            Log.d(TAG, "BillingClient can only be used once -- closing");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }
    }

    /**
     * A non-OK setup result is ignored and posts no status. On OK it starts two asynchronous
     * details queries, one per product type, and two synchronous purchase reads whose lists go
     * straight to addPurchases.
     */
    @Override
    public void onBillingSetupFinished(int billingResponse) {
        if (billingResponse == BillingClient.BillingResponse.OK) {
            // The billing client is ready. You can query purchases here.
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(new ArrayList<>(Arrays.asList(inAppIds))).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(builder.build(), this);

            builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(new ArrayList<>(Arrays.asList(subsIds))).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(builder.build(), this);

            Purchase.PurchasesResult purchaseInApp = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> listPurchase = purchaseInApp.getPurchasesList();
            addPurchases(listPurchase);

            Purchase.PurchasesResult purchaseSubs = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> listPurchaseSubs = purchaseSubs.getPurchasesList();
            addPurchases(listPurchaseSubs);

            // History is requested only when the read returned a non-null empty list; for example,
            // with no owned subscriptions the SUBS list is empty, so SUBS history is queried and
            // its results also go through addPurchases.
            if (listPurchase != null && listPurchase.size() == 0)
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, this);

            if (listPurchaseSubs != null && listPurchaseSubs.size() == 0)
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, this);
        }
    }

    /**
     * Called once for each of the two details queries. Only OK updates the product list; the other
     * listed codes are logged. Every code is posted to status with its text, which is null for a
     * code with no entry in the table.
     */
    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        switch (responseCode) {
            case BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponse.USER_CANCELED:
            case BillingClient.BillingResponse.ITEM_NOT_OWNED:
            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                Log.wtf(TAG, billingResponseNames.get(responseCode));
                break;
            case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponse.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponse.DEVELOPER_ERROR:
            case BillingClient.BillingResponse.ERROR:
            case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                Log.e(TAG, billingResponseNames.get(responseCode));
                break;
            case BillingClient.BillingResponse.OK:
                updateSkus(skuDetailsList);
                break;
            case STATUS_RESTART:
                break;
        }
        status.postValue(new BillingStatus(responseCode, billingResponseNames.get(responseCode)));
    }

    @Override
    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
        // History entries are stored just like current purchases; a null list adds nothing.
        addPurchases(purchasesList);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Only the list is used; a null list adds nothing.
        addPurchases(purchases);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only posts the status; the connection is rebuilt only when restart is called.
        status.postValue(new BillingStatus(BillingClient.BillingResponse.SERVICE_DISCONNECTED, billingResponseNames.get(BillingClient.BillingResponse.SERVICE_DISCONNECTED)));
    }

    void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        billingClient.consumeAsync(purchaseToken, listener);
    }

    /**
     * Copies the token, sku and time of each purchase into a new UserPurchase and stores it off
     * the calling thread, because addUpdateUserPurchase makes synchronous DAO calls. Each call
     * gets its own new executor, so rows from separate calls are not written in any fixed order.
     */
    private void addPurchases(final List<Purchase> purchasesList) {
        if (purchasesList == null) return;

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (Purchase purchase : purchasesList) {
                    UserPurchase userPurchase = new UserPurchase();
                    userPurchase.purchaseToken = purchase.getPurchaseToken();
                    userPurchase.sku = purchase.getSku();
                    userPurchase.purchaseTime = purchase.getPurchaseTime();

                    // A purchase counts as a subscription when its sku is one of subsIds; for
                    // example, "remove_ads_1_month" gives true.
                    userPurchase.isSubs = Arrays.asList(subsIds).contains(purchase.getSku());

                    addUpdateUserPurchase(userPurchase);
                }
            }
        });
    }

    /**
     * Looks up the stored row by purchase token. An unknown token is inserted as PAID. A known
     * token reuses the stored id so the insert targets that row, and it keeps the stored status
     * when the new object carries none. It must run off the main thread because the DAO calls
     * return their results directly.
     */
    private void addUpdateUserPurchase(UserPurchase userPurchase) {

        final UserPurchase userPurchaseEx = database.userPurchaseDao().get(userPurchase.purchaseToken);

        if (userPurchaseEx == null) {
            userPurchase.purchaseStatus = PurchaseStatus.PAID;
            database.userPurchaseDao().insert(userPurchase);
        } else {
            userPurchase.id = userPurchaseEx.id;
            if (userPurchase.purchaseStatus==null)
                userPurchase.purchaseStatus = userPurchaseEx.purchaseStatus;

            database.userPurchaseDao().insert(userPurchase);
        }
    }
    /**
     * Adds only details not already present by SkuDetails equality, so repeated responses do not
     * duplicate entries; the list is posted even when nothing was added or the input is null.
     */
    private void updateSkus(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (!allSkus.contains(skuDetails)) {
                    allSkus.add(skuDetails);
                }
            }
        }

        skus.postValue(allSkus);
    }
}
