/*
 * Adapts the billing library's SKU details callback to the purchase dialog, which needs the
 * dialog, view and activity that the callback itself does not receive.
 */
package unnamed;

import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import se.synenia.media.reader.dialog.AuthorizationHostActivity;
import se.synenia.media.reader.dialog.PurchaseModalDialog;

/**
 * Hands the store's details of the subscriptions to the purchase dialog.
 */
public final class SubscriptionSkuCallback implements SkuDetailsResponseListener {

    public final PurchaseModalDialog dialog;
    public final View view;
    public final AuthorizationHostActivity activity;

    /**
     * Captures the dialog, view and activity when the query starts, so the later callback can hand
     * them on.
     */
    public SubscriptionSkuCallback(PurchaseModalDialog dialog, View view, AuthorizationHostActivity activity) {
        this.dialog = dialog;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Forwards the billing result and the list unchanged, so checking the response code and
        // handling a null or empty list are left to the dialog.
        PurchaseModalDialog.onSubscriptionSkuDetailsLoaded(dialog, view, activity, billingResult, skuDetailsList);
    }
}
