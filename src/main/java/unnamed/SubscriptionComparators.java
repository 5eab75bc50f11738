/*
 * Exposes the purchase dialog's subscription ordering as a reusable Comparator of SkuDetails.
 */
package unnamed;

import com.android.billingclient.api.SkuDetails;

import java.util.Comparator;

import se.synenia.media.reader.dialog.PurchaseModalDialog;

/**
 * Orders the purchase dialog's subscriptions by period.
 */
public final class SubscriptionComparators {

    /**
     * The order is whatever compareSubscriptions returns for each pair.
     */
    public static final Comparator<SkuDetails> BY_PERIOD = PurchaseModalDialog::compareSubscriptions;

    private SubscriptionComparators() {
    }
}
