/*
 * Status values stored in UserPurchase.purchaseStatus for each recorded purchase.
 */
package com.meldavo.zodiac.db.entity;

public enum PurchaseStatus {
    UNKNOWN, PAID, DOWNLOADING, DOWNLOADED, CONSUMED
}
