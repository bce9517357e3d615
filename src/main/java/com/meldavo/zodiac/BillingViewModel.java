/*
 * Thin view model for BillingFragment. It exposes the billing singleton's skus and status LiveData
 * as its own fields and forwards purchase flow, restart and consume calls to it. Stored user
 * purchases are read and written through a BillingRepository built from the application. Because
 * the LiveData objects belong to the singleton, their latest values outlive this view model and
 * are seen by any new one.
 */
package com.meldavo.zodiac;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.meldavo.zodiac.db.billing.BillingStatus;
import com.meldavo.zodiac.db.entity.UserPurchase;
import com.meldavo.zodiac.repository.BillingRepository;

import java.util.List;

public class BillingViewModel extends AndroidViewModel {
    private BillingRepository billingRepository;

    BillingClientLifecycle billingClientLifecycle;
    MutableLiveData<List<SkuDetails>> skus;
    MutableLiveData<BillingStatus> status;

    public BillingViewModel(@NonNull Application application) {
        super(application);
        billingRepository = new BillingRepository(application);

        // Returns the singleton App's constructor already created, so this shares its connection
        // and LiveData.
        billingClientLifecycle = BillingClientLifecycle.getInstance(application);
        skus = billingClientLifecycle.skus;
        status = billingClientLifecycle.status;
    }

    LiveData<List<UserPurchase>> getUserPurchases () {
        return billingRepository.getUserPurchases();
    }

    void addUpdateUserPurchase(@NonNull UserPurchase userPurchase) {
        billingRepository.addUpdateUserPurchase(userPurchase);
    }

    public void launchBillingFlow(Activity activity, SkuDetails skuDetail) {
        billingClientLifecycle.launchBillingFlow(activity, skuDetail);
    }

    public void restart() {
        billingClientLifecycle.restart();
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener)
    {
        billingClientLifecycle.consumeAsync(purchaseToken, listener);
    }
}
