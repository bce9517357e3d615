/*
 * Pairs a billing response code with a readable message in public mutable fields.
 */
package com.meldavo.zodiac.db.billing;

public class BillingStatus {
    public int responseCode;
    public String message;

    public BillingStatus(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }
}
