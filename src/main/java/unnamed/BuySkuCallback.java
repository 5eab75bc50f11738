/*
 * Bridges the billing library's product-details callback to the purchase dialog: it keeps the
 * dialog, view and activity from construction and, when the store answers, forwards them with the
 * result and details.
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
 * Hands the store's details of the consumable products to the purchase dialog.
 */
public final class BuySkuCallback implements SkuDetailsResponseListener {

    public final int kind;
    public final PurchaseModalDialog dialog;
    public final View view;
    public final AuthorizationHostActivity activity;

    public BuySkuCallback(PurchaseModalDialog dialog, View view, AuthorizationHostActivity activity, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Result and list pass unchecked, so a failed query or a null list reaches
        // onBuySkuDetailsLoaded to handle there.
        PurchaseModalDialog.onBuySkuDetailsLoaded(dialog, view, activity, billingResult, skuDetailsList);
    }
}
