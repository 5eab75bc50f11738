package se.synenia.media.reader.utils.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import io.reactivex.schedulers.Schedulers;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.analytics.Analytics;
import timber.log.Timber;

/**
 * The app's access to the store (Play Billing 4 types), as a plain stand-in: there is no Play
 * Store here, so no purchase flow ever completes and the user owns no purchase ("unpaid"). The
 * store lists each product it is asked for at the stand-in prices below, so the purchase dialog
 * can offer them. Purchases the store reports are validated by the server before they count;
 * access to an issue stays decided by the server.
 */
public class BillingManager {

    /** The stand-in store's prices, in micros of STORE_CURRENCY. */
    private static final long INAPP_PRICE_MICROS = 19_000_000L;
    private static final long SUBSCRIPTION_PRICE_MICROS = 99_000_000L;
    /** The stand-in store sells monthly subscriptions. */
    private static final String SUBSCRIPTION_PERIOD = "P1M";
    private static final String STORE_CURRENCY = "SEK";

    private final Activity activity;
    /** What the store reports the user owns; the stand-in store reports nothing. */
    private final List<Purchase> ownedPurchases = new ArrayList<>();
    private boolean purchaseInProgress = false;

    public BillingManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * With a listener, hands it the purchases the store reports. Without one, sends each of them
     * to the server for validation, which restores what was bought.
     */
    public void queryPurchases(PurchaseQueryListener listener) {
        List<Purchase> purchases = Collections.unmodifiableList(new ArrayList<>(ownedPurchases));
        if (listener != null) {
            listener.onPurchasesQueried(purchases);
        } else {
            for (Purchase purchase : purchases) {
                validatePurchase(purchase);
            }
        }
    }

    public boolean isPurchaseInProgress() {
        return purchaseInProgress;
    }

    /**
     * Answers with the store's details of each requested SKU of the given type ("inapp" or
     * "subs").
     */
    public void querySkuDetails(String type, List<String> skus, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : skus) {
                details.add(new SkuDetails(storeListing(sku, type).toString()));
            }
            listener.onSkuDetailsResponse(result(BillingClient.BillingResponseCode.OK, ""), details);
        } catch (JSONException e) {
            Timber.e(e, "Could not list SKUs");
            listener.onSkuDetailsResponse(result(BillingClient.BillingResponseCode.ERROR, e.getMessage()), null);
        }
    }

    /**
     * Starts the store's purchase flow for the SKU described by skuDetailsJson. The stand-in has
     * no store to buy from: the flow ends at once as unavailable and nothing is bought.
     */
    public void initiatePurchaseFlow(String skuDetailsJson, String type) {
        try {
            SkuDetails skuDetails = new SkuDetails(skuDetailsJson);
            purchaseInProgress = true;
            Timber.d("Purchase flow for %s (%s) in %s", skuDetails.getSku(), type, activity);
        } catch (JSONException e) {
            Timber.e(e, "Invalid SKU details");
            return;
        }
        onPurchaseFlowFinished(result(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, "No store"));
    }

    private void onPurchaseFlowFinished(BillingResult billingResult) {
        purchaseInProgress = false;
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Timber.w("Purchase not completed: %s", billingResult.getDebugMessage());
        }
    }

    private void validatePurchase(Purchase purchase) {
        se.synenia.domain.model.Purchase toValidate = new se.synenia.domain.model.Purchase(
                purchase.getPackageName(), purchase.getSkus(), purchase.getPurchaseToken());
        Schedulers.io().scheduleDirect(() -> {
            ApiEmptyResponse response = RepositoryFactory.INSTANCE.obtainRepo().validatePurchase(toValidate);
            handlePurchaseResult(this, result(response.indicatesSuccess()
                    ? BillingClient.BillingResponseCode.OK : BillingClient.BillingResponseCode.ERROR,
                    response.indicatesSuccess() ? "" : String.valueOf(response.getError())), purchase.getPurchaseToken());
        });
    }

    /**
     * The end of a purchase: validated (and consumed) or refused.
     */
    public static void handlePurchaseResult(BillingManager manager, BillingResult billingResult, String purchaseToken) {
        manager.purchaseInProgress = false;
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Timber.w("Purchase %s not accepted: %s", purchaseToken, billingResult.getDebugMessage());
            Analytics.sendPurchaseValidationError(manager.activity, billingResult.getResponseCode());
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static JSONObject storeListing(String sku, String type) throws JSONException {
        boolean subscription = BillingClient.SkuType.SUBS.equals(type);
        long micros = subscription ? SUBSCRIPTION_PRICE_MICROS : INAPP_PRICE_MICROS;
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(STORE_CURRENCY));
        JSONObject listing = new JSONObject()
                .put("productId", sku)
                .put("type", type)
                .put("price", format.format(micros / 1_000_000.0))
                .put("price_amount_micros", micros)
                .put("price_currency_code", STORE_CURRENCY)
                .put("title", sku)
                .put("description", sku);
        if (subscription) {
            listing.put("subscriptionPeriod", SUBSCRIPTION_PERIOD);
        }
        return listing;
    }
}
