package se.synenia.media.reader.utils.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the user's purchases found by {@link BillingManager#queryPurchases}.
 */
public interface PurchaseQueryListener {

    void onPurchasesQueried(List<Purchase> purchases);
}
