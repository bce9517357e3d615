/*
 * Room access to stored purchases keyed by purchase token: a live list, a lookup, a replacing
 * insert, a wipe, and two status updates.
 */
package com.meldavo.zodiac.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.meldavo.zodiac.db.entity.UserPurchase;

import java.util.List;

@Dao
public interface UserPurchaseDao {
    @Query("SELECT * FROM UserPurchase")
    LiveData<List<UserPurchase>> purchaseDataSource();

    @Query("SELECT * FROM UserPurchase WHERE purchaseToken = :purchaseToken LIMIT 1")
    UserPurchase get(String purchaseToken);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserPurchase userPurchase);

    @Query("DELETE FROM UserPurchase")
    void clear();

    /**
     * The literal must equal a PurchaseStatus constant name, since enums are stored by name; a
     * token with no row updates nothing.
     */
    @Query("UPDATE UserPurchase SET purchaseStatus = 'DOWNLOADING' WHERE purchaseToken = :purchaseToken")
    void setDownloading(String purchaseToken);

    @Query("UPDATE UserPurchase SET purchaseStatus = 'DOWNLOADED' WHERE purchaseToken = :purchaseToken")
    void setDownloaded(String purchaseToken);
}
