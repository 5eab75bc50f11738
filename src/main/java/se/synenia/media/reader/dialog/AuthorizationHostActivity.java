package se.synenia.media.reader.dialog;

import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import se.synenia.domain.model.AppConfig;

/**
 * An activity that can host the login and purchase dialogs: it knows whether one of them is
 * open, holds the app configuration and reaches the store.
 */
public interface AuthorizationHostActivity {

    void setDialogIsOpen(boolean isOpen);

    AppConfig appConfig();

    /**
     * type is "inapp" or "subs".
     */
    void querySkuDetails(String type, List<String> skus, SkuDetailsResponseListener listener);

    void initiatePurchaseFlow(String skuDetailsJson, String type);
}
