package se.synenia.storage.model.appconfig;

import java.util.Date;
import java.util.List;
import se.synenia.domain.model.AppConfig;

/**
 * The app configuration in the form it is stored in: the fields of the domain AppConfig, with storage types for the nested parts.
 */
public class AppConfigurationStorage {
    public String appName;
    public Date archiveDatepickerEarliestDate;
    public Auth auth;
    public Favorites favorites;
    public boolean appHasIssueSearch;
    public boolean archiveTitleSingleSelect;
    public String startPageArchive;
    public boolean isSharingEnabled;
    public String topBarBackgroundColor;
    public String tabBarSelectedTextColor;
    public String tabBarBackgroundColor;
    public List<CustomTab> customTabs;
    public List<InAppProducts> inAppProducts;
    public List<Integer> titlesWithAds;
    public StartPageData startPage;
    public String mediaHost;
    public boolean appHasLogin;
    public AppConfig.RatingSystem appRating;
    public TitlePage titlePage;
    public ContextToken contextToken;
}
