/*
 * Screen that lists purchasable products and moves stored purchases through their follow-up steps.
 * It obtains a BillingViewModel, restarts the billing connection each time its view is created,
 * and observes product details, stored user purchases and billing status. updateAdapter merges
 * details and purchases so each product row carries the status of the purchase with the same sku.
 * On each purchase emission, subscriptions not yet CONSUMED are marked CONSUMED. PAID purchases
 * start a BillingWorker download, and DOWNLOADED purchases are consumed through the billing client
 * and then marked CONSUMED.
 */
package com.meldavo.zodiac;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.meldavo.zodiac.db.billing.BillingStatus;
import com.meldavo.zodiac.db.billing.SkuDetailsExtended;
import com.meldavo.zodiac.db.entity.PurchaseStatus;
import com.meldavo.zodiac.db.entity.UserPurchase;
import com.meldavo.zodiac.ui.BillingAdapter;
import com.meldavo.zodiac.workers.BillingWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class BillingFragment extends BaseFragment {

    /**
     * Display copies of the latest details, rebuilt on each details update and annotated with
     * purchase status.
     */
    private List<SkuDetailsExtended> skuItems = new ArrayList<>();
    private BillingAdapter billingAdapter;

    BillingViewModel billingViewModel;

    /**
     * Last purchase list received, kept so a later details update can be matched against it.
     */
    private List<UserPurchase> userPurchaseItems = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The skus and status LiveData inside this view model belong to the billing singleton, so
        // they keep their latest values across fragments.
        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel.class);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_billing, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.billingRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        billingAdapter = new BillingAdapter(new BillingAdapter.OnItemClickListener() {
            @Override
            public void onPayClick(View v, int position, final SkuDetailsExtended skuDetails) {
                // Launch the billing flow
                billingViewModel.launchBillingFlow(getActivity(), skuDetails.skuDetails);
            }

            @Override
            public void onRestartClick() {
                billingViewModel.restart();
            }
        });

        recyclerView.setAdapter(billingAdapter);

        // Called before the observers attach, so the status they see first may be STATUS_RESTART,
        // which clears the message.
        billingViewModel.restart();

        billingViewModel.skus.observe(this, new Observer<List<SkuDetails>>() {
            @Override
            public void onChanged(@Nullable List<SkuDetails> newSkus) {
                // Null purchases make updateAdapter keep the last purchase list and only replace
                // the details.
                updateAdapter(null, newSkus);
            }
        });

        billingViewModel.getUserPurchases().observe(this, new Observer<List<UserPurchase>>() {
            @Override
            public void onChanged(@Nullable final List<UserPurchase> purchases) {
                if (purchases == null) return;

                // Rows are handled by status, and status writes go through a new background
                // executor because observers run on the main thread.
                for (final UserPurchase userPurchase : purchases) {
                    // Subscriptions skip the download and consume steps and go straight to
                    // CONSUMED.
                    if (userPurchase.isSubs && userPurchase.purchaseStatus != PurchaseStatus.CONSUMED) {
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                userPurchase.purchaseStatus = PurchaseStatus.CONSUMED;
                                billingViewModel.addUpdateUserPurchase(userPurchase);
                            }
                        });
                    } else {
                        if (userPurchase.purchaseStatus == PurchaseStatus.PAID) {
                            // Runs on every emission while the row stays PAID; because the work
                            // request replaces any pending request with the same name, repeated
                            // emissions do not queue extra downloads.
                            downloadAndUpdateGoods(userPurchase.sku, userPurchase.purchaseToken);
                        }

                        //если приложение просто установлено без загрузки, в списке покупок будет пусто и статус покупки не обновится
                        //необходимо восстановить бандл и фон вручную перепроверить загрузку
                        if (userPurchase.purchaseStatus == PurchaseStatus.DOWNLOADING) {
                            if (purchases.size() == 0) {
                                //значит бандл был перемещён, необходимо скачать вновь
                                downloadAndUpdateGoods(userPurchase.sku, userPurchase.purchaseToken);
                            }
                        }

                        if (userPurchase.purchaseStatus == PurchaseStatus.DOWNLOADED) {
                            //вдруг произошел сбой во время запуска после загрузки соотвественно пользователь не увидит плашку и вообще ничего
                            billingViewModel.consumeAsync(userPurchase.purchaseToken, new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(int responseCode, String purchaseToken) {
                                    if (responseCode == BillingClient.BillingResponse.OK || responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                userPurchase.purchaseStatus = PurchaseStatus.CONSUMED;
                                                billingViewModel.addUpdateUserPurchase(userPurchase);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }

                // Null details make updateAdapter keep the last details and only refresh their
                // statuses.
                updateAdapter(purchases, null);
            }
        });

        billingViewModel.status.observe(this, new Observer<BillingStatus>() {
            @Override
            public void onChanged(@Nullable BillingStatus billingStatus) {
                if (billingStatus == null) return;
                // Only connection-level failures show a message; STATUS_RESTART clears it, and any
                // other code, OK included, leaves the current message as it is.
                switch (billingStatus.responseCode) {
                    case BillingClient.BillingResponse.SERVICE_DISCONNECTED:
                    case BillingClient.BillingResponse.ERROR:
                    case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
                    case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                        billingAdapter.setMessage(billingStatus.message);
                        break;
                    case BillingClientLifecycle.STATUS_RESTART:
                        billingAdapter.setMessage("");
                        break;
                }
            }
        });
        return view;
    }

    /**
     * A null argument keeps the stored list for that side. Each purchase is checked against each
     * product by sku, so when several purchases share a sku, the last one in list order sets the
     * status. Nothing is submitted while there are no details.
     */
    private void updateAdapter(List<UserPurchase> _userPurchaseItems, List<SkuDetails> _skuItems) {
        if (_userPurchaseItems != null) {
            userPurchaseItems.clear();
            userPurchaseItems.addAll(_userPurchaseItems);
        }
        if (_skuItems != null) {
            skuItems.clear();
            for (SkuDetails skuDetails : _skuItems) {
                skuItems.add(new SkuDetailsExtended(skuDetails));
            }
        }
        for (UserPurchase userPurchase : userPurchaseItems)
            for (SkuDetailsExtended skuDetailsEx : skuItems) {
                if (skuDetailsEx.skuDetails.getSku().equals(userPurchase.sku)) {
                    skuDetailsEx.purchaseStatus = userPurchase.purchaseStatus;
                }
            }
        if (skuItems.size() > 0)
            billingAdapter.submitList(skuItems);
    }

    /**
     * Passes the action, sku and token to BillingWorker as input data and enqueues the request as
     * unique work named "downloadAndUpdateGoods" with REPLACE, after cancelling work tagged with
     * that name. Only the most recently requested download of this kind is kept.
     */
    private void downloadAndUpdateGoods(String sku, String purchaseToken) {
        Data data = new Data.Builder()
                .putInt(BillingWorker.EXTRA_ACTION, BillingWorker.ACTION_DOWNLOAD_GOODS)
                .putString(BillingWorker.EXTRA_SKU_ID, sku)
                .putString(BillingWorker.EXTRA_PURCHASE_TOKEN, purchaseToken)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(BillingWorker.class)
                .setInputData(data)
                .setInitialDelay(1L, TimeUnit.NANOSECONDS)
                .build();

        WorkManager.getInstance().cancelAllWorkByTag("downloadAndUpdateGoods");
        WorkManager.getInstance().beginUniqueWork("downloadAndUpdateGoods", ExistingWorkPolicy.REPLACE, request).enqueue();
    }
}
