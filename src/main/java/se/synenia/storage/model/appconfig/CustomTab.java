/*
 * A plain mutable holder for one stored custom tab: display fields, a name and a URL each paired
 * with a key field, and extra HTTP headers.
 */
package se.synenia.storage.model.appconfig;

import java.util.Map;

/**
 * A stored custom page tab.
 */
public class CustomTab {
    public boolean isEnabled;
    public String icon;
    public String defaultName;
    public String nameKey;
    public String defaultUrl;
    public String urlKey;
    public Map<String, String> extraHttpHeaders;
    public boolean shouldShowTopBar;
}
