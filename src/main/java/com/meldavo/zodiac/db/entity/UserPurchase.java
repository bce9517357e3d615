/*
 * Room entity recording one purchase: its token, sku, subscription flag, purchase time as a long
 * and a PurchaseStatus.
 */
package com.meldavo.zodiac.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class UserPurchase {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String purchaseToken;
    public String sku;
    public boolean isSubs;
    public long purchaseTime;
    public PurchaseStatus purchaseStatus;
}
