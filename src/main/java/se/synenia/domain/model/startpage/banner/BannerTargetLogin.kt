/*
 * Target with no data; all BannerTargetLogin instances are equal, as is their hash.
 */
package se.synenia.domain.model.startpage.banner

class BannerTargetLogin : BannerTarget() {
    override fun equals(other: Any?) = other is BannerTargetLogin

    override fun hashCode() = javaClass.hashCode()
}
