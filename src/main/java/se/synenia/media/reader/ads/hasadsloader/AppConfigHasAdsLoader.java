/*
 * Decides per title whether ads are shown by checking the app configuration's list of titles with
 * ads, producing one HasAdsResult for each configuration result emitted.
 */
package se.synenia.media.reader.ads.hasadsloader;

import java.util.List;

import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;

import io.reactivex.Observable;

public class AppConfigHasAdsLoader implements HasAdsLoader {
    private AppConfigurationManager appConfigurationManager;

    public AppConfigHasAdsLoader(AppConfigurationManager appConfigurationManager) {
        this.appConfigurationManager = appConfigurationManager;
    }

    @Override
    public Observable<HasAdsResult> hasAds(int title) {
        return appConfigurationManager.requestAppConfiguration(false).map(appConfigResult -> {
            if (appConfigResult.isError()) {
                // Turning off ads in the app if there is an error
                return new HasAdsResult(title, false);
            }

            List<Integer> titlesWithAds = appConfigResult.appConfig.titlesWithAds;
            // A missing list counts as no ads. contains compares the boxed title by value, so
            // title 7 matches a list entry of 7.
            boolean hasAds = titlesWithAds != null && titlesWithAds.contains(title);

            return new HasAdsResult(title, hasAds);
        });
    }

}
