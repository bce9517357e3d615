/*
 * Wraps a Play Billing SkuDetails with a purchase status, starting as UNKNOWN, and a readable
 * subscription length computed once at construction.
 */
package com.meldavo.zodiac.db.billing;

import com.android.billingclient.api.SkuDetails;
import com.meldavo.zodiac.db.entity.PurchaseStatus;

import java.util.Locale;

public class SkuDetailsExtended {
    public SkuDetails skuDetails;
    public String period = "";
    public PurchaseStatus purchaseStatus;


    public SkuDetailsExtended(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
        this.purchaseStatus = PurchaseStatus.UNKNOWN;
        // A null period would throw in formatPeriod.
        this.period = formatPeriod(skuDetails.getSubscriptionPeriod());
    }

    /**
     * Reads an ISO 8601 period by fixed position, with char 1 as the count and char 2 as the unit:
     * "P3M" gives "3 months", "P1Y" gives "year", and anything under three characters gives an
     * empty string.
     */
    private String formatPeriod(String period) {
        if (period.length() < 3) return "";
        boolean isOne = period.charAt(1) == '1';
        String result = "";
        switch (period.charAt(2)) {
            case 'M':
                result = isOne ? "month" : "months";
                break;
            case 'W':
                result = isOne ? "week" : "weeks";
                break;
            case 'Y':
                result = isOne ? "year" : "years";
                break;
        }
        if (isOne) {
            return result;
        } else {
            return String.format(Locale.ENGLISH, "%s %s", period.charAt(1), result);
        }
    }
}
