/*
 * Banner target for an app, given by the id in its data.
 */
package se.synenia.domain.model.startpage.banner

data class BannerTargetApp(
    @JvmField var data: BannerTargetAppData = BannerTargetAppData(),
) : BannerTarget()
