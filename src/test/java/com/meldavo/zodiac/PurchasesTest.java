/*
 * Checks the purchases page against a BillingClient that lists every requested id as a product
 * titled with that id and buys nothing. The page shows two product rows, and a Buy tap changes
 * nothing. A disconnection replaces the list with one message row, whose refresh button reconnects
 * and lists the products again.
 */
package com.meldavo.zodiac;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    private RecyclerView list;

    /** Products listed, Buy buys nothing here, a disconnection shows Restart, which lists them again. */
    @Test
    public void productsBuyAndRestartAfterAnError() throws Exception {
        MainActivity main = Host.start().get();
        Ui.drawer(main, R.id.nav_purchases);
        list = main.findViewById(R.id.billingRecyclerView);
        Ui.until(() -> products() == 2);
        assertEquals("remove_ads_1_month", title(0));
        assertEquals("share_information_1_month", title(1));
        Button buy = row(0).findViewById(R.id.btn_buy);
        assertTrue(buy.isEnabled());
        assertEquals("Buy", buy.getText().toString());

        // launchBillingFlow answers USER_CANCELED, so the button stays enabled and no UserPurchase
        // row is written.
        buy.performClick();
        Ui.idle();
        assertTrue(((Button) row(0).findViewById(R.id.btn_buy)).isEnabled());
        assertEquals(0, Ui.rows("SELECT * FROM UserPurchase"));

        BillingClientLifecycle.getInstance(RuntimeEnvironment.getApplication()).onBillingServiceDisconnected();
        Ui.idle();
        assertEquals(1, list.getChildCount());
        assertEquals(main.getString(R.string.SERVICE_DISCONNECTED), ((TextView) row(0).findViewById(R.id.tv_message)).getText().toString());
        row(0).findViewById(R.id.btn_refresh).performClick();
        Ui.until(() -> products() == 2);
    }

    /**
     * Returns zero until the first row has a buy button, so the single message row after a
     * disconnection never counts as products.
     */
    private int products() {
        return list.getChildCount() > 0 && row(0).findViewById(R.id.btn_buy) != null ? list.getChildCount() : 0;
    }

    /**
     * getChildAt indexes the laid-out children, not adapter positions.
     */
    private View row(int position) {
        return list.getChildAt(position);
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_title)).getText().toString();
    }
}
