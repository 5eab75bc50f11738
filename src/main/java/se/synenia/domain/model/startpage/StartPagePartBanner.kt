/*
 * Banner entry of the start page; StartPagePart.fromName never builds one.
 */
package se.synenia.domain.model.startpage

import se.synenia.domain.model.startpage.banner.BannerParams

data class StartPagePartBanner(
    @JvmField var params: BannerParams = BannerParams(),
) : StartPagePart()
