package unnamed;

import com.android.billingclient.api.SkuDetails;

import java.util.Comparator;

import se.synenia.media.reader.dialog.PurchaseModalDialog;

/**
 * Orders the purchase dialog's consumable products by price.
 */
public final class PriceComparators {

    public static final Comparator<SkuDetails> BY_PRICE = PurchaseModalDialog::compareByPrice;

    private PriceComparators() {
    }
}
