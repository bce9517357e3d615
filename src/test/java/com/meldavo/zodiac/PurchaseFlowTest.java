/*
 * Drives purchases through the app against the BillingClient used here and checks the stored
 * UserPurchase rows. A subscription put into the shared purchase store before MainActivity starts
 * is expected to be recorded as PAID. Opening the purchases page consumes it, which consumeAsync
 * does by removing the purchase with that token from the store. A one-time purchase is then
 * delivered by calling onPurchasesUpdated directly, and its content must land in the Zodiak table
 * from the file under firestore.store. Last, BillingRepository.addUpdateUserPurchase is called
 * directly to pin which status it keeps on insert and on update.
 */
package com.meldavo.zodiac;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.meldavo.zodiac.db.entity.PurchaseStatus;
import com.meldavo.zodiac.db.entity.UserPurchase;
import com.meldavo.zodiac.db.entity.Zodiak;
import com.meldavo.zodiac.repository.BillingRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

    /**
     * A subscription bought before start is consumed; goods the service then reports bought are
     * fetched from Firestore and consumed; BillingRepository's upsert rule.
     */
    @Test
    public void purchasesAreStoredFetchedAndConsumed() throws Exception {
        // The temp directory is what the firestore.store property points to. The file name matches
        // the product id of the goods purchase, and its single Extra/en item is what the Zodiak
        // query in the second part must return.
        Path store = Files.createTempDirectory("firestore");
        Files.writeString(store.resolve("sku_recommendations.json"),
                "[{\"name\":\"Zodiak\",\"items\":[{\"group\":\"Extra\",\"id\":[1],\"name\":\"Bought reading\",\"language\":\"en\"}]}]");
        System.setProperty("firestore.store", store.toString());
        // Added before the app starts, so the purchase is already in the store at the app's first
        // query. Its token is "subs", which status() looks up.
        BillingClient.addPurchase(BillingClient.SkuType.SUBS, new Purchase("share_information_1_month", "subs", 1L));

        MainActivity main = Host.start().get();
        Ui.until(() -> status("subs") == PurchaseStatus.PAID);
        Ui.drawer(main, R.id.nav_purchases);
        Ui.until(() -> status("subs") == PurchaseStatus.CONSUMED);
        RecyclerView list = main.findViewById(R.id.billingRecyclerView);
        // Row 1 is share_information_1_month, the second product listed. Waiting for its button to
        // turn disabled keeps the label from being read before the list redraws after the consume.
        Ui.until(() -> list.getChildCount() == 2 && !list.getChildAt(1).findViewById(R.id.btn_buy).isEnabled());
        assertEquals(main.getString(R.string.consumed), ((Button) list.getChildAt(1).findViewById(R.id.btn_buy)).getText().toString());

        Purchase goods = new Purchase("sku_recommendations", "goods", 2L);
        BillingClient.addPurchase(BillingClient.SkuType.INAPP, goods);
        // launchBillingFlow here only answers USER_CANCELED, so the purchase is handed to the
        // lifecycle's listener by hand. The same token is already in the store, so consuming it
        // answers OK.
        BillingClientLifecycle.getInstance(RuntimeEnvironment.getApplication()).onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(goods));
        Ui.until(() -> status("goods") == PurchaseStatus.CONSUMED);
        List<Zodiak> fetched = Ui.db(db -> db.zodiakDao().getList("Extra", "en"));
        assertEquals(1, fetched.size());
        assertEquals("Bought reading", fetched.get(0).name);
        main.onBackPressed();

        BillingRepository repository = new BillingRepository(RuntimeEnvironment.getApplication());
        // On insert the given CONSUMED status is not kept: the stored row must read PAID.
        UserPurchase bought = purchase("new", PurchaseStatus.CONSUMED);
        Ui.db(db -> { repository.addUpdateUserPurchase(bought); return null; });
        UserPurchase stored = Ui.db(db -> db.userPurchaseDao().get("new"));
        assertEquals(PurchaseStatus.PAID, stored.purchaseStatus);
        // An update with a null status reuses the same row, checked by its id, and leaves PAID in
        // place.
        Ui.db(db -> { repository.addUpdateUserPurchase(purchase("new", null)); return null; });
        assertEquals(stored.id, Ui.db(db -> db.userPurchaseDao().get("new")).id);
        assertEquals(PurchaseStatus.PAID, status("new"));
        // A non-null status on update does replace the stored one, again in the same row.
        Ui.db(db -> { repository.addUpdateUserPurchase(purchase("new", PurchaseStatus.DOWNLOADED)); return null; });
        assertEquals(stored.id, Ui.db(db -> db.userPurchaseDao().get("new")).id);
        assertEquals(PurchaseStatus.DOWNLOADED, status("new"));
    }

    /**
     * The sku is derived from the token, so "new" gives sku_new. The status may be null.
     */
    private static UserPurchase purchase(String token, PurchaseStatus status) {
        UserPurchase purchase = new UserPurchase();
        purchase.purchaseToken = token;
        purchase.sku = "sku_" + token;
        purchase.purchaseStatus = status;
        return purchase;
    }

    /**
     * Returns null while no row has that token, so until() conditions just read false until the
     * app writes the row.
     */
    private static PurchaseStatus status(String token) throws Exception {
        UserPurchase purchase = Ui.db(db -> db.userPurchaseDao().get(token));
        return purchase == null ? null : purchase.purchaseStatus;
    }
}
