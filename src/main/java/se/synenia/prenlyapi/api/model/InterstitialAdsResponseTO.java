/*
 * Wraps the list found under interstitial_ads, and Jackson builds each element as an
 * InterstitialAdTO.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Body of titles/{titleId}/interstitial-ads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InterstitialAdsResponseTO {

    /**
     * Null, not an empty list, when the key is absent, so it needs a null check before iterating.
     */
    @JsonProperty("interstitial_ads")
    private List<InterstitialAdTO> interstitialAds;

    public InterstitialAdsResponseTO() {}

    public List<InterstitialAdTO> getInterstitialAds() {
        return interstitialAds;
    }
}
