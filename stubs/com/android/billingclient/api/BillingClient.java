// Stand-in for Play Billing 1.x BillingClient: a client that connects at once and answers unpaid.
// It reports every product id it is asked about as a product titled with that id, holds no
// purchase (purchase queries and history are empty, a billing flow buys nothing, consuming answers
// ITEM_NOT_OWNED) and calls its listeners synchronously on the caller's thread. Only a test's own
// call to addPurchase puts a purchase into the store that all clients share.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponse {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponse() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    // Purchases by sku type, shared by all clients; filled only by tests through addPurchase.
    private static final Map<String, List<Purchase>> PURCHASES = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the app never calls this. The purchase shows up in later queries of that type. */
    public static void addPurchase(String skuType, Purchase purchase) {
        synchronized (PURCHASES) {
            List<Purchase> list = PURCHASES.get(skuType);
            if (list == null) {
                list = new ArrayList<>();
                PURCHASES.put(skuType, list);
            }
            list.add(purchase);
        }
    }

    private static List<Purchase> purchasesOf(String skuType) {
        synchronized (PURCHASES) {
            List<Purchase> list = PURCHASES.get(skuType);
            return list == null ? new ArrayList<Purchase>() : new ArrayList<>(list);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> result = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            result.add(new SkuDetails(sku, params.getSkuType()));
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, result);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(purchasesOf(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(BillingResponse.OK, purchasesOf(skuType));
    }

    /** Nothing can be bought here: the listener hears that the user cancelled. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (listener != null) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        }
        return BillingResponse.USER_CANCELED;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        int code = BillingResponse.ITEM_NOT_OWNED;
        synchronized (PURCHASES) {
            for (List<Purchase> list : PURCHASES.values()) {
                Iterator<Purchase> it = list.iterator();
                while (it.hasNext()) {
                    Purchase purchase = it.next();
                    if (purchaseToken != null && purchaseToken.equals(purchase.getPurchaseToken())) {
                        it.remove();
                        code = BillingResponse.OK;
                    }
                }
            }
        }
        listener.onConsumeResponse(code, purchaseToken);
    }
}
