/*
 * Target with no data; every BannerTargetEmpty instance equals every other one.
 */
package se.synenia.domain.model.startpage.banner

class BannerTargetEmpty : BannerTarget() {
    override fun equals(other: Any?) = other is BannerTargetEmpty

    override fun hashCode() = javaClass.hashCode()
}
