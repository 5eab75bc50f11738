/*
 * Tells the user that a subscription is needed and offers a subscribe button plus an optional
 * activation link. createView first stores the title, message and activation labels and the
 * button. loadCustomContent then fills them from keyed custom content for the device locale,
 * passing string resources alongside. When a subscribe URL is configured, the button opens it and
 * dismisses. Without one it reads OK and keeps the listener set in initializeSubscribeButton.
 */
package se.synenia.media.reader.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.net.URL;
import java.util.Locale;

import se.synenia.domain.model.Font;
import se.synenia.domain.model.FontWeight;
import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.CustomContentCollectionUtil;

import unnamed.HtmlBuilder;
import unnamed.SubscribeClickListener;
import unnamed.UrlClickListener;

public class SubscriptionModalDialog extends ModalDialog {

    private TextView activateLabel;
    private TextView messageLabel;
    private Button subscribeButton;
    private TextView titleLabel;

    /**
     * No arguments are kept; all content comes from custom content when the view is created.
     */
    public static SubscriptionModalDialog newInstance() {
        return new SubscriptionModalDialog();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_subscription_notice, container, false);

        initializeTitleLabel(view);
        initializeMessageLabel(view);
        initializeActivateLabel(view);
        initializeSubscribeButton(view);
        // Must run after the initialize calls, because it writes into the fields they assign.
        loadCustomContent();
        return view;
    }

    @Override
    public String getDialogTag() {
        return "SubscriptionModalDialog";
    }

    /**
     * Null hides the label, which is how a missing activation link is shown.
     */
    public void setActivateSubscriptionHtml(String activateSubscriptionHtml) {
        setTextViewHtmlText(activateLabel, activateSubscriptionHtml);
    }

    public void setMessageHtml(String messageHtml) {
        setTextViewHtmlText(messageLabel, messageHtml);
    }

    public void setSubscribeButtonDestinationUrl(URL url) {
        if (url != null) {
            // Replaces the listener set in initializeSubscribeButton. When the URL is null that
            // listener stays, and the text loaded just before is overwritten with OK.
            subscribeButton.setOnClickListener(new UrlClickListener(this, url, 4));
        } else {
            subscribeButton.setText(android.R.string.ok);
        }
    }

    @Override
    public void setTextViewFontDefault(View view) {
        // Unlike PurchaseModalDialog, getContext() is used here without a null check.
        super.setTextViewFontDefault(view);
        // Only title should be bold!
        ((TextView)view.findViewById(R.id.title_label))
                .setTypeface(Font.LATO.getTypeface(getContext(), FontWeight.BOLD));
    }

    public void setTitleHtml(String titleHtml) {
        setTextViewHtmlText(titleLabel, titleHtml);
    }

    // ------------------
    //  Local methods
    // ------------------

    private void loadCustomContent() {
        // Set all text/url
        final Locale locale = getResources().getConfiguration().locale;
        final CustomContentCollectionUtil customContentCollectionUtil =
                CustomContentCollectionUtil.INSTANCE;

        setTitleHtml(customContentCollectionUtil
                .getString("text_needs_subscription_header",
                        getString(R.string.no_access), locale));
        setMessageHtml(customContentCollectionUtil
                .getString("text_needs_subscription_lead",
                        getString(R.string.no_active_subscription), locale));

        // Set before setSubscribeButtonDestinationUrl, so a missing URL replaces this text with
        // OK.
        subscribeButton.setText(customContentCollectionUtil
                .getString("text_needs_subscription_button",
                        getString(R.string.subscription_action), locale));
        setSubscribeButtonDestinationUrl(customContentCollectionUtil
                .getUrl("external_link_needs_subscription", locale));

        final URL activateUrl =
                customContentCollectionUtil.getUrl("external_link_activate", locale);
        // This lookup has no resource passed alongside, so the result can be null or empty; the
        // check below covers both.
        final String activateLabel =
                customContentCollectionUtil.getString("text_activate_here", locale);
        final String alreadyHaveSubscriptionLabel =
                customContentCollectionUtil.getString("text_already_have_subscription",
                        getString(R.string.already_have_subscription), locale);

        // The link is shown only when both the URL and its label exist. The HTML starts with the
        // already-have-subscription text and a "<br>" break, followed by the anchor from wrapUrl.
        if (activateUrl == null || activateLabel == null || activateLabel.isEmpty()) {
            setActivateSubscriptionHtml(null);
        } else {
            setActivateSubscriptionHtml(HtmlBuilder.withBreak(alreadyHaveSubscriptionLabel, "<br>")
                    .append(wrapUrl(activateUrl, activateLabel))
                    .toString());
        }
    }

    private void initializeTitleLabel(View view) {
        // Needed for autolinking to work
        titleLabel = view.findViewById(R.id.title_label);
        titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initializeMessageLabel(View view) {
        // Needed for autolinking to work
        messageLabel = view.findViewById(R.id.message_label);
        messageLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initializeActivateLabel(View view) {
        // Needed for autolinking to work
        activateLabel = view.findViewById(R.id.activate_suscription_label);
        activateLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initializeSubscribeButton(View view) {
        subscribeButton = view.findViewById(R.id.subscribe_button);
        // Default action before loadCustomContent runs; it stays in place when no subscribe URL is
        // configured.
        subscribeButton.setOnClickListener(new SubscribeClickListener(this, 1));
    }

    // -------------------
    //  User interactions
    // -------------------

    public static void onSubscribeButtonClicked(SubscriptionModalDialog dialog, View view) {
        dialog.dismissFromSubscribeButton(view);
    }

    public static void onSubscribeUrlClicked(SubscriptionModalDialog dialog, URL url, View view) {
        dialog.openSubscribeUrl(url, view);
    }

    private void dismissFromSubscribeButton(View view) {
        dismiss();
    }

    private void openSubscribeUrl(URL url, View view) {
        // Opens the URL with any activity that handles ACTION_VIEW. If none exists, startActivity
        // throws ActivityNotFoundException and the dismiss below is never reached.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url.toString()));
        startActivity(i);
        dismiss();
    }
}
