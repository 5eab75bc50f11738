/*
 * Saves a fully populated AppConfig with StorageUtils, loads it back as JSON and turns that into
 * an AppConfig again through AppConfigUtil, which must give an object equal to the saved one.
 * appConfig() sets many kinds of field: a date, the auth module, lists, maps, nested objects and a
 * start page with banner, title group and carousel parts. A field that is lost or changed on the
 * way therefore breaks the equality. A second test checks that loading before any save gives null.
 */
package se.synenia.media.reader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.AppConfigFavorites;
import se.synenia.domain.model.ContextToken;
import se.synenia.domain.model.CustomTab;
import se.synenia.domain.model.InAppProducts;
import se.synenia.domain.model.Spid;
import se.synenia.domain.model.StartPageData;
import se.synenia.domain.model.StartPageLayout;
import se.synenia.domain.model.TitlePage;
import se.synenia.domain.model.startpage.BannerImage;
import se.synenia.domain.model.startpage.CarouselStartPageComponentParams;
import se.synenia.domain.model.startpage.ComponentHolder;
import se.synenia.domain.model.startpage.StartPagePartBanner;
import se.synenia.domain.model.startpage.StartPagePartCarouselSmall;
import se.synenia.domain.model.startpage.StartPagePartTitleGroup;
import se.synenia.domain.model.startpage.StartPageTopBar;
import se.synenia.domain.model.startpage.TitleGroupStartPageComponentParams;
import se.synenia.domain.model.startpage.banner.BannerParams;
import se.synenia.domain.model.startpage.banner.BannerTargetLink;
import se.synenia.domain.model.startpage.banner.BannerTargetLinkData;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    /**
     * Fields get values other than their defaults, so the equality check after reloading covers
     * each of them.
     */
    private static AppConfig appConfig() {
        AppConfig appConfig = new AppConfig();
        appConfig.appName = "Reader";
        // A fixed millisecond value rather than the current time keeps the saved date the same on
        // every run.
        appConfig.archiveDatepickerEarliestDate = new Date(1_600_000_000_000L);
        appConfig.auth = new Spid(true, true, new Spid.Config("PRE", new Spid.Oauth2("public", "server")));
        appConfig.favorites = new AppConfigFavorites(true);
        appConfig.isSharingEnabled = true;
        // This colour is checked again after saving: "#336699" without an alpha part becomes the
        // opaque ARGB int 0xFF336699.
        appConfig.topBarBackgroundColor = "#336699";
        CustomTab tab = new CustomTab();
        tab.defaultName = "Web";
        tab.extraHttpHeaders = Collections.singletonMap("X-Key", "v");
        appConfig.customTabs = Collections.singletonList(tab);
        InAppProducts product = new InAppProducts();
        product.productName = "issue";
        product.titleIds = Arrays.asList(1, 2);
        appConfig.inAppProducts = Collections.singletonList(product);
        appConfig.titlesWithAds = Collections.singletonList(2);

        StartPagePartBanner banner = new StartPagePartBanner();
        banner.params = new BannerParams(Collections.singletonList(new BannerImage("large", "http://127.0.0.1/b.png")),
                new BannerTargetLink(new BannerTargetLinkData("http://127.0.0.1/")));
        StartPagePartTitleGroup group = new StartPagePartTitleGroup();
        group.id = 4;
        Map<String, Object> componentParams = new HashMap<>();
        // A placeholder string inside a free-form params map must come back unchanged.
        componentParams.put("header", "{subscription_name}");
        group.params = new TitleGroupStartPageComponentParams(8, 16, Collections.singletonList("subscription"),
                new ComponentHolder("carousel_small", componentParams), new ComponentHolder());
        StartPageLayout layout = new StartPageLayout();
        layout.setType("list");
        layout.setParts(Arrays.asList(banner, group,
                new StartPagePartCarouselSmall(new CarouselStartPageComponentParams(Arrays.asList(1, 2), "Latest"))));
        StartPageData startPage = new StartPageData();
        startPage.setBackgroundColor("#ffffff");
        // The null argument checks that a null field inside the top bar stays null after
        // reloading.
        startPage.setTopBar(new StartPageTopBar("#000000", null, true, "#ffffff", false));
        startPage.setLayout(layout);
        appConfig.startPage = startPage;
        appConfig.appRating = AppConfig.RatingSystem.FREQUENT_PUBLICATIONS;
        appConfig.titlePage = new TitlePage(true);
        appConfig.contextToken = new ContextToken(true, "http://127.0.0.1:8123");
        return appConfig;
    }

    @Test
    public void aSavedAppConfigurationIsReadBackAsTheSameAppConfig() throws Exception {
        AppConfig saved = appConfig();

        StorageUtils.saveAppConfig(saved);

        // The equality depends on AppConfig's equals covering the nested start page, auth and
        // product objects.
        assertEquals(saved, AppConfigUtil.INSTANCE.domainAppConfigFromJson(StorageUtils.loadAppConfig()));
        // Saving also updates the top bar colour preference, parsed from topBarBackgroundColor.
        assertEquals(0xFF336699, Preferences.getTopbarColor());
    }

    @Test
    public void nothingIsLoadedBeforeAConfigurationIsSaved() throws Exception {
        // loadAppConfig gives null when nothing has been saved in this test's environment.
        assertNull(StorageUtils.loadAppConfig());
    }
}
