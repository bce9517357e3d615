/*
 * Keeps the app's purchase records in the database. getUserPurchases passes through the purchase
 * DAO's LiveData, and addUpdateUserPurchase merges an incoming purchase with any stored row that
 * has the same purchase token.
 */
package com.meldavo.zodiac.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.meldavo.zodiac.db.database.AppDataBase;
import com.meldavo.zodiac.db.entity.PurchaseStatus;
import com.meldavo.zodiac.db.entity.UserPurchase;

import java.util.List;

public class BillingRepository {

    private AppDataBase database;


    public BillingRepository(Context context) {
        database  = AppDataBase.getAppDatabase(context.getApplicationContext());
    }

    public LiveData<List<UserPurchase>> getUserPurchases() {
        return database.userPurchaseDao().purchaseDataSource();
    }


    /**
     * Runs the DAO lookup and insert on the calling thread. A token not yet stored is saved as
     * PAID, whatever status it came with. A known token keeps the stored id, and keeps the stored
     * status when the new one is null.
     */
    public void addUpdateUserPurchase(UserPurchase userPurchase) {

        UserPurchase existingUserPurchase = database.userPurchaseDao().get(userPurchase.purchaseToken);

        if (existingUserPurchase == null) {
            userPurchase.purchaseStatus = PurchaseStatus.PAID;
            database.userPurchaseDao().insert(userPurchase);
        } else {
            userPurchase.id = existingUserPurchase.id;
            if (userPurchase.purchaseStatus == null) {
                userPurchase.purchaseStatus = existingUserPurchase.purchaseStatus;
            }
            database.userPurchaseDao().insert(userPurchase);
        }
    }
}
