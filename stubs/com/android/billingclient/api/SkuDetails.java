// Stand-in for Play Billing 1.x SkuDetails: a product as the unpaid BillingClient stand-in reports
// it. The title and description are the product id, the price is "-", and the period is "P1M" for
// a subscription and empty for a one-time product. Two details of the same id and type are equal.
package com.android.billingclient.api;

import java.util.Objects;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }

    public String getDescription() {
        return sku;
    }

    public String getPrice() {
        return "-";
    }

    public String getSubscriptionPeriod() {
        return BillingClient.SkuType.SUBS.equals(type) ? "P1M" : "";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SkuDetails)) return false;
        SkuDetails other = (SkuDetails) o;
        return Objects.equals(sku, other.sku) && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sku, type);
    }
}
