/*
 * A plain mutable holder for one stored in-app product, with a list of title ids and an active
 * flag.
 */
package se.synenia.storage.model.appconfig;

import java.util.List;

/**
 * A stored in-app product.
 */
public class InAppProducts {
    public String packageNam;
    public String productName;
    public String purchaseType;
    public String purchaseKind;
    public List<Integer> titleIds;
    public boolean active;
}
