package unnamed

import io.reactivex.functions.Function
import se.synenia.domain.model.InterstitialAd
import se.synenia.domain.model.TitleInterstitialAd
import se.synenia.prenlyapi.api.model.InterstitialAdsResponseTO

/**
 * Maps the interstitial ads answer to the ads of [titleId]; a missing list gives no ads.
 */
internal class InterstitialAdMapper(private val titleId: Int) : Function<InterstitialAdsResponseTO, TitleInterstitialAd> {
    override fun apply(response: InterstitialAdsResponseTO): TitleInterstitialAd =
        TitleInterstitialAd(titleId, response.interstitialAds.orEmpty().map {
            InterstitialAd(it.id, it.scriptPortrait, it.scriptLandscape)
        })
}
