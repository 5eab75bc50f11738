/*
 * Carries a purchase dialog, its loaded product details, a view and the host activity to a later
 * run, which passes all four to PurchaseModalDialog.onBuyButtonsReady.
 */
package unnamed;

import android.view.View;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import se.synenia.media.reader.dialog.AuthorizationHostActivity;
import se.synenia.media.reader.dialog.PurchaseModalDialog;

/**
 * Builds the purchase dialog's buy buttons on the UI thread.
 */
public final class BuyButtonsRunnable implements Runnable {

    public final int kind;
    public final PurchaseModalDialog dialog;
    public final List<SkuDetails> skuDetailsList;
    public final View view;
    public final AuthorizationHostActivity activity;

    public BuyButtonsRunnable(PurchaseModalDialog dialog, List<SkuDetails> skuDetailsList, View view,
                              AuthorizationHostActivity activity, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.skuDetailsList = skuDetailsList;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs on the thread that posts this runnable; the final fields mean it sees the values
        // passed to the constructor.
        PurchaseModalDialog.onBuyButtonsReady(dialog, skuDetailsList, view, activity);
    }
}
