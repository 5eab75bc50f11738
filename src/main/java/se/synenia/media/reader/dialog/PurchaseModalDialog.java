/*
 * Shows a purchase prompt for one issue with a thumbnail, texts, an optional login button and
 * buttons for one-off purchases and subscriptions. The offered products are the active ones in the
 * app config whose titleIds contain the issue's title id. The host activity must be an
 * AuthorizationHostActivity, which receives the SKU queries along with callback objects. The
 * static entry points onBuySkuDetailsLoaded and onSubscriptionSkuDetailsLoaded post the results to
 * the view's queue, so buttons are inflated on the UI thread. Each button records the SKU and
 * issue in Preferences, starts the host's purchase flow and dismisses. Dismissing also tells the
 * host that the dialog is closed.
 */
package se.synenia.media.reader.dialog;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.Font;
import se.synenia.domain.model.FontWeight;
import se.synenia.domain.model.InAppProducts;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.R;
import se.synenia.media.reader.net.GlideUtils;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.CustomContentCollectionUtil;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.billing.BillingModel;
import se.synenia.media.reader.utils.billing.ProductUtils;

import unnamed.BuyButtonsRunnable;
import unnamed.BuySkuCallback;
import com.bumptech.glide.request.RequestOptions;
import unnamed.LoginClickListener;
import unnamed.PriceComparators;
import unnamed.SubscriptionComparators;
import unnamed.SubscriptionSkuCallback;
import com.bumptech.glide.load.model.GlideUrl;

public class PurchaseModalDialog extends ModalDialog {

    private static final String TAG = "PurchaseModalDialog";

    /**
     * Set only by newInstance and shown as the message text.
     */
    private String name;
    /**
     * Its title id filters the products offered and picks the thumbnail, and the identifier is
     * stored with each chosen purchase.
     */
    private IssueIdentifier issueIdentifier;
    private Media thumbnail;

    /**
     * Null means the login button starts a plain login with no follow-up action.
     */
    private Runnable onLoggedIn = null;

    /**
     * Assigned in initializeMessageLabel, so setMessage called before the view exists throws
     * NullPointerException.
     */
    private TextView messageLabel = null;
    private TextView loginLabel = null;

    /**
     * Its logged-in state decides whether the login button shows and which button style
     * subscriptions get.
     */
    private UserManager userManager = new UserManager();

    /**
     * Fields are set directly on the new instance; nothing is placed in the fragment's arguments.
     */
    public static PurchaseModalDialog newInstance(IssueIdentifier issueIdentifier, Media thumbnail,
                                                  String name, Runnable onLoggedIn) {
        final PurchaseModalDialog purchaseModalDialog = new PurchaseModalDialog();
        purchaseModalDialog.issueIdentifier = issueIdentifier;
        purchaseModalDialog.thumbnail = thumbnail;
        purchaseModalDialog.name = name;
        purchaseModalDialog.onLoggedIn = onLoggedIn;
        return purchaseModalDialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_purchase, container, false);

        // The labels, login button and thumbnail are set up before the host cast. The buttons then
        // need the host to issue the SKU queries.
        initializeTitleLabel(view);
        initializeMessageLabel(view);
        initializeLoginLabel(view);
        initializeInstructionsLabel(view);
        initializeLoginButton(view);
        loadIssueThumbnail(view);

        try {
            // Only the host cast and the two query setups are inside this try. The
            // ClassCastException is rethrown as an IllegalStateException with a message about the
            // host type.
            AuthorizationHostActivity activity = (AuthorizationHostActivity) getActivity();

            initializeBuyButton(view, activity);
            initializeSubscriptionButtons(view, activity);

            return view;

        } catch (ClassCastException exception) {
            exception.printStackTrace();
            throw new IllegalStateException(
                    "PurchaseModalDialog might be only displayed in Activities " +
                            "implementing PurchaseDialogHostActivity");
        }
    }

    @Override
    public void dismiss() {
        // The instanceof check also covers a detached fragment, where getActivity() is null, so
        // the host flag is skipped and only the base dismiss runs.
        if (getActivity() instanceof AuthorizationHostActivity) {
            ((AuthorizationHostActivity) getActivity()).setDialogIsOpen(false);
        }
        super.dismiss();
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    /**
     * Plain text, not HTML, so markup in the message is shown literally.
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    @Override
    public void setTextViewFontDefault(View view) {
        // The base call sets every direct TextView child to regular weight first. The title is set
        // to bold afterwards, so it ends up bold.
        super.setTextViewFontDefault(view);

        // Only title should be bold!
        TextView title = view.findViewById(R.id.title_label);
        if (getContext() != null) {
            title.setTypeface(Font.LATO.getTypeface(getContext(), FontWeight.BOLD));
        }
    }

    // ------------------
    //  Local methods
    // ------------------
    private AppConfig appConfig() {
        return ((AuthorizationHostActivity) getActivity()).appConfig();
    }

    private void initializeTitleLabel(View view) {
        // Needed for autolinking to work
        final TextView titleLabel = view.findViewById(R.id.title_label);
        // Without a link movement method, anchors produced by setTextViewHtmlText render but do
        // not respond to taps.
        titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
        if (getContext() != null) {
            titleLabel.setTypeface(Font.LATO.getTypeface(getContext(), FontWeight.REGULAR));
        }

        // The lead text is looked up by key for the device locale, with the purchase string
        // resource passed alongside it.
        final Locale locale = getResources().getConfiguration().locale;

        setTextViewHtmlText(titleLabel,
                CustomContentCollectionUtil.INSTANCE.getString("text_in_app_products_lead",
                        getString(R.string.purchase), locale));
    }

    private void initializeMessageLabel(View view) {
        // Needed for autolinking to work
        messageLabel = view.findViewById(R.id.message_label);
        if (getContext() != null) {
            messageLabel.setTypeface(Font.LATO.getTypeface(getContext(), FontWeight.REGULAR));
        }
        messageLabel.setMovementMethod(LinkMovementMethod.getInstance());
        setMessage(name);
    }

    /**
     * The label is kept only when a log-in URL is configured for the locale, and otherwise it is
     * hidden.
     */
    private void initializeLoginLabel(View view) {
        loginLabel = view.findViewById(R.id.login_label);
        loginLabel.setMovementMethod(LinkMovementMethod.getInstance());

        // Set login text/url
        final Locale locale = getResources().getConfiguration().locale;
        final CustomContentCollectionUtil customContentCollectionUtil =
                CustomContentCollectionUtil.INSTANCE;
        URL loginUrl = customContentCollectionUtil.getUrl("external_link_log_in", locale);

        if (loginUrl != null) {
            final String loginLabel = wrapUrl(loginUrl, getString(R.string.login));
            final String loginHint = getString(R.string.purchase_already_have_account);
            // The prompt text, a single space, then the anchor. For example, prompt P and label L
            // give "P <a href="...">L</a>", which is parsed as HTML.
            final String loginLabelText = new StringBuilder()
                    .append(customContentCollectionUtil.getString("text_purchase_login_prompt",
                            loginHint, locale))
                    .append(" ")
                    .append(loginLabel)
                    .toString();
            setTextViewHtmlText(this.loginLabel, loginLabelText);
        } else {
            loginLabel.setVisibility(View.GONE);
        }
    }

    private void initializeInstructionsLabel(View view) {
        // Needed for autolinking to work
        final TextView titleLabel = view.findViewById(R.id.instructions_label);
        titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
        if (getContext() != null) {
            titleLabel.setTypeface(Font.LATO.getTypeface(getContext(), FontWeight.REGULAR));
        }

        final Locale locale = getResources().getConfiguration().locale;

        setTextViewHtmlText(titleLabel,
                CustomContentCollectionUtil.INSTANCE.getString("text_in_app_products_lead",
                        getString(R.string.purchase_description), locale));
    }

    private void initializeLoginButton(View view) {
        Button loginButton = view.findViewById(R.id.login_button);

        // appConfig() needs an attached activity, so without one the button keeps its layout
        // default.
        if (getActivity() == null) {
            return;
        }

        // Shown only when the app supports login and nobody is logged in. In every other case the
        // layout's default visibility stays.
        if (appConfig().appHasLogin && !userManager.isLoggedIn()) {
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(new LoginClickListener(this, 1));
        }
    }

    private void initializeBuyButton(View view, final AuthorizationHostActivity activity) {
        ArrayList<String> titleIds = new ArrayList<>();

        // Despite its name, titleIds collects product names: one per active product of type
        // "product" that lists this issue's title id. An empty list is still sent to the query.
        for (InAppProducts inAppProduct : appConfig().inAppProducts) {
            if ("product".equals(inAppProduct.purchaseType) && inAppProduct.active &&
                    inAppProduct.titleIds.contains(issueIdentifier.getTitleId())) {
                titleIds.add(inAppProduct.productName);
            }
        }

        // Queries the one-off product type "inapp". The result arrives later through the callback
        // object, not here.
        activity.querySkuDetails("inapp", titleIds, new BuySkuCallback(this, view, activity, 1));
    }

    /**
     * Static entry that takes the dialog explicitly. billingResult is passed on without being
     * checked here.
     */
    public static void onBuySkuDetailsLoaded(PurchaseModalDialog dialog, View view,
                                             final AuthorizationHostActivity activity,
                                             BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        dialog.postBuyButtons(view, activity, billingResult, skuDetailsList);
    }

    private void loadIssueThumbnail(View view) {
        // Load thumbnail
        if (getActivity() != null) {
            // Loaded only while attached, because Glide is bound to the activity's lifecycle. The
            // placeholder is shown until the image arrives.
            final ImageView thumbLoadImageView = view.findViewById(R.id.thumbnail_image);
            int titleId = issueIdentifier.getTitleId();
            final GlideUrl thumbnailGlideUrl = GlideUtils
                    .getMediaThumbnailGlideUrl(titleId, thumbnail);
            final FragmentActivity activity = getActivity();

            com.bumptech.glide.Glide.with(activity)
                    .load(thumbnailGlideUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.placeholder_issue))
                    .into(thumbLoadImageView);
        }
    }

    private void initializeSubscriptionButtons(View view, AuthorizationHostActivity activity) {
        ArrayList<String> titleIds = new ArrayList<>();

        // Same filter as initializeBuyButton, but for purchase type "subscription".
        for (InAppProducts inAppProduct : appConfig().inAppProducts) {
            if ("subscription".equals(inAppProduct.purchaseType) && inAppProduct.active &&
                    inAppProduct.titleIds.contains(issueIdentifier.getTitleId())) {
                titleIds.add(inAppProduct.productName);
            }
        }

        // Queries the subscription type "subs", handled by a separate callback.
        activity.querySkuDetails("subs", titleIds, new SubscriptionSkuCallback(this, view, activity));
    }

    public static void onSubscriptionSkuDetailsLoaded(PurchaseModalDialog dialog, View view,
                                                      final AuthorizationHostActivity activity,
                                                      BillingResult billingResult,
                                                      List<SkuDetails> skuDetailsList) {
        dialog.postSubscriptionButtons(view, activity, billingResult, skuDetailsList);
    }

    public static int compareSubscriptions(SkuDetails a, SkuDetails b) {
        return compareSubscriptionPeriods(a, b);
    }

    public static void onLoginButtonClicked(PurchaseModalDialog dialog, View view) {
        dialog.handleLoginClick(view);
    }

    private void handleLoginClick(View view) {
        // Login with or without the follow-up Runnable, then dismiss, which also clears the host's
        // open flag.
        if (onLoggedIn == null) {
            AuthorityFactory.getAuthority().login();
        } else {
            AuthorityFactory.getAuthority().login(onLoggedIn);
        }
        dismiss();
    }

    // -------------------
    //  Internal methods
    // -------------------

    private void buildConsumableButtons(final List<SkuDetails> skuDetailsList, View view,
                                        final AuthorizationHostActivity activity) {
        // Sorts the received list in place, so the caller's list is reordered.
        Collections.sort(skuDetailsList, PriceComparators.BY_PRICE);

        final ViewGroup buyConsumableButtonsHolder =
                (LinearLayout) view.findViewById(R.id.purchase_consumable_holder);

        for (int i = 0; i < skuDetailsList.size(); i ++) {
            SkuDetails sd = skuDetailsList.get(i);
            String priceWithSymbol = sd.getPrice();
            LayoutInflater inflater = getLayoutInflater();
            // inflate with a root attaches the new button to the holder, so child i is the button
            // just added. This assumes the holder starts empty; for three SKUs the children are 0,
            // 1 and 2.
            inflater.inflate(R.layout.modal_button_secondary, buyConsumableButtonsHolder);

            Button button = (Button) buyConsumableButtonsHolder.getChildAt(i);
            button.setText(String.format(getString(R.string.buy_with_price), priceWithSymbol));
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The SKU and issue are recorded before the purchase flow starts, and the
                    // dialog is dismissed right after handing off.
                    Preferences.setCurrentPurchase(
                            new BillingModel(null, sd.getSku(), issueIdentifier));
                    activity.initiatePurchaseFlow(sd.getOriginalJson(), "inapp");
                    PurchaseModalDialog.this.dismiss();
                }
            });
        }
    }

    private void postBuyButtons(final View view, final AuthorizationHostActivity activity,
                                BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
        // Post back to UI
        view.post(new BuyButtonsRunnable(this, skuDetailsList, view, activity, 1));
    }

    public static void onBuyButtonsReady(PurchaseModalDialog dialog, List<SkuDetails> skuDetailsList,
                                         View view, AuthorizationHostActivity activity) {
        dialog.buildConsumableButtons(skuDetailsList, view, activity);
    }

    private void postSubscriptionButtons(View view, final AuthorizationHostActivity activity,
                                         BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Post back to UI
        view.post(() -> {
            // Sorts in place before inflating, so buttons appear in period order.
            Collections.sort(skuDetailsList, SubscriptionComparators.BY_PERIOD);

            for (int i = 0; i < skuDetailsList.size(); i ++) {
                SkuDetails sd = skuDetailsList.get(i);
                // Reads the ISO 8601 period from getSubscriptionPeriod(): index 2 is the unit and
                // only the single digit at index 1 is the count. For example, "P1M" gives unit 'M'
                // and count 1.
                String period = ProductUtils.getReadablePeriod(getContext(),
                        sd.getSubscriptionPeriod().charAt(2),
                        Integer.parseInt(sd.getSubscriptionPeriod().substring(1, 2)));
                final ViewGroup buySubscriptionButtonsHolder =
                        (LinearLayout) view.findViewById(R.id.purchase_subscription_holder);

                LayoutInflater inflater = getLayoutInflater();
                int layoutResource;
                // A logged-in user gets primary-styled subscription buttons; otherwise they are
                // secondary.
                if (userManager.isLoggedIn()) {
                    layoutResource = R.layout.modal_button_primary;
                } else {
                    layoutResource = R.layout.modal_button_secondary;
                }
                inflater.inflate(layoutResource, buySubscriptionButtonsHolder);

                // Relies on the holder containing only buttons added by this loop, in order, so
                // index i matches SKU i.
                Button button = (Button) buySubscriptionButtonsHolder.getChildAt(i);
                button.setText(String.format(getString(R.string.subscribe_with_period), period,
                        sd.getPrice()));
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Preferences.setCurrentPurchase(
                                new BillingModel(null, sd.getSku(), issueIdentifier));
                        activity.initiatePurchaseFlow(sd.getOriginalJson(), "subs");
                        PurchaseModalDialog.this.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Public wrapper so code outside this class can order SKUs by comparePrices.
     */
    public static int compareByPrice(SkuDetails a, SkuDetails b) {
        return comparePrices(a, b);
    }

    private static int comparePrices(SkuDetails a, SkuDetails b) {
        // Compares the two strings from getPrice(), b against a, so the order is descending string
        // order, not numeric order.
        String priceA = a.getPrice();
        String priceB = b.getPrice();
        return priceB.compareTo(priceA);
    }

    // Orders by period unit first, then by the number of units
    private static int compareSubscriptionPeriods(SkuDetails a, SkuDetails b) {
        String periodA = a.getSubscriptionPeriod();
        String periodB = b.getSubscriptionPeriod();

        // Expects the string from getSubscriptionPeriod() to hold a single digit at index 1 and the
        // unit at index 2. A string shorter than three characters throws
        // StringIndexOutOfBoundsException, and a non-digit at index 1 throws NumberFormatException.
        int valueA = Integer.parseInt(periodA.substring(1, 2));
        int valueB = Integer.parseInt(periodB.substring(1, 2));

        String unitA = periodA.substring(2, 3);
        String unitB = periodB.substring(2, 3);

        // The unit's position in ProductUtils.sortedPeriods decides first. For example, "P1M"
        // against "P3M" has equal units, so the counts 1 and 3 give a negative result.
        if (ProductUtils.sortedPeriods.indexOf(unitA) < ProductUtils.sortedPeriods.indexOf(unitB)) {
            return -1;
        } else if (ProductUtils.sortedPeriods.indexOf(unitA) >
                ProductUtils.sortedPeriods.indexOf(unitB)) {
            return 1;
        } else {
            return Integer.compare(valueA, valueB);
        }
    }
}
