// Stand-in for the Play Billing client.
package com.android.billingclient.api;

/**
 * Abstract, unlike the library's concrete class.
 */
public abstract class SkuDetails {

    public abstract String getSku();

    public abstract String getPrice();
}
