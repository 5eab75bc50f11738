/*
 * A start page part whose only content is its banner params, null until set.
 */
package se.synenia.storage.model.startpage;

import se.synenia.storage.model.startpage.banner.BannerParams;

/**
 * A stored banner part.
 */
public class StartPagePartBanner extends StartPagePart {
    public BannerParams params;
}
