// Stand-in for Play Billing 1.x ConsumeResponseListener: hears the result of consuming a purchase.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
