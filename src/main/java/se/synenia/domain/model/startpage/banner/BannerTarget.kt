package se.synenia.domain.model.startpage.banner

/** What a banner opens when tapped. */
abstract class BannerTarget
