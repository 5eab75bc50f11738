package se.synenia.media.reader.utils.billing;

import se.synenia.domain.model.IssueIdentifier;

/**
 * The purchase the user started: the store's order id (null until the store answers), the SKU
 * bought and the issue it was bought from.
 */
public class BillingModel {

    private final String orderId;
    private final String sku;
    private final IssueIdentifier issueIdentifier;

    public BillingModel(String orderId, String sku, IssueIdentifier issueIdentifier) {
        this.orderId = orderId;
        this.sku = sku;
        this.issueIdentifier = issueIdentifier;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }

    /**
     * The id the server validates the purchase against: the title of the issue, as products
     * unlock titles.
     */
    public String getResourceId() {
        return issueIdentifier == null ? null : String.valueOf(issueIdentifier.getTitleId());
    }
}
