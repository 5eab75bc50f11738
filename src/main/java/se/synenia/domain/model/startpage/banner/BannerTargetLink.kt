/*
 * Banner target for a link, whose address is held in its data.
 */
package se.synenia.domain.model.startpage.banner

data class BannerTargetLink(
    @JvmField var data: BannerTargetLinkData = BannerTargetLinkData(),
) : BannerTarget()
