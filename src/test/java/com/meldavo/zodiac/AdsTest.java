/*
 * Checks that the ad banner appears at start and disappears once a remove-ads subscription exists
 * and the purchases page has been opened.
 */
package com.meldavo.zodiac;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The banner shows until remove_ads_1_month is bought, which opening the purchases page picks up. */
    @Test
    public void bannerShownUntilAdsAreRemoved() throws Exception {
        ActivityController<MainActivity> controller = Host.start();
        MainActivity main = controller.get();
        View banner = main.findViewById(R.id.adView);
        Ui.until(() -> banner.getVisibility() == View.VISIBLE);
        controller.pause();
        controller.resume();

        // Registers a subscription with the remove-ads sku before the purchases page opens, so
        // that page's query finds it.
        BillingClient.addPurchase(BillingClient.SkuType.SUBS, new Purchase("remove_ads_1_month", "ads", 1L));
        Ui.drawer(main, R.id.nav_purchases);
        Ui.until(() -> banner.getVisibility() == View.GONE);
        // Runs the rest of the lifecycle, so the activity ends destroyed.
        controller.pause().stop().destroy();
    }
}
