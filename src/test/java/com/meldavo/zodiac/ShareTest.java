/*
 * Checks sharing from the drawer and from a person page. The drawer share sends the app's store
 * link. On the own-profile list, the toolbar share action stays absent until a
 * share_information_1_month subscription is stored, and then it sends text that starts with the
 * profile's names. sharedText reads the chooser the app started, so each call consumes one started
 * activity.
 */
package com.meldavo.zodiac;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private MainActivity main;

    @Test
    public void drawerSharesTheStoreLinkAndPagesNeedTheSubscription() throws Exception {
        main = Host.start().get();
        Ui.drawer(main, R.id.nav_share);
        assertEquals("http://play.google.com/store/apps/details?id=com.meldavo.zodiac", sharedText());

        Ui.addOwnProfile(main);
        Ui.drawer(main, R.id.nav_person);
        Ui.until(() -> ((RecyclerView) main.findViewById(R.id.mainRecyclerView)).getAdapter().getItemCount() > 1);
        Ui.idle();
        // Without the subscription, no toolbar item carries the share title.
        assertNull(shareItem());

        // Visiting the purchases page makes the app pick this up; a row keyed by the token "token"
        // shows it was stored.
        BillingClient.addPurchase(BillingClient.SkuType.SUBS, new Purchase("share_information_1_month", "token", System.currentTimeMillis()));
        Ui.drawer(main, R.id.nav_purchases);
        Ui.until(() -> Ui.db(db -> db.userPurchaseDao().get("token")) != null);
        Ui.idle();
        main.onBackPressed();
        Ui.until(() -> shareItem() != null);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(shareItem().getItemId(), 0);
        // The text begins with the second name and then the first: Fox, then Ann.
        assertTrue(sharedText().startsWith("Fox Ann"));
    }

    /**
     * Finds the item by its title and returns null when the toolbar has none.
     */
    private MenuItem shareItem() {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(main.getString(R.string.action_share))) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** The text of the plain-text send wrapped in the chooser that was started last. */
    private String sharedText() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
