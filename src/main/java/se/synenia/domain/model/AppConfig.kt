package se.synenia.domain.model

import java.util.Date

/**
 * The app configuration from the server. Built field by field after a no-arg construction, and
 * read as public fields from Java.
 */
data class AppConfig(
    @JvmField var appName: String? = null,
    @JvmField var archiveDatepickerEarliestDate: Date? = null,
    @JvmField var auth: Auth? = null,
    @JvmField var favorites: AppConfigFavorites? = null,
    @JvmField var appHasIssueSearch: Boolean = false,
    @JvmField var archiveTitleSingleSelect: Boolean = false,
    /** Checksum of the start page. */
    @JvmField var startPageArchive: String? = null,
    @JvmField var isSharingEnabled: Boolean = false,
    @JvmField var topBarBackgroundColor: String? = null,
    @JvmField var tabBarSelectedTextColor: String? = null,
    @JvmField var tabBarBackgroundColor: String? = null,
    @JvmField var customTabs: List<CustomTab> = emptyList(),
    @JvmField var inAppProducts: List<InAppProducts> = emptyList(),
    @JvmField var titlesWithAds: List<Int>? = null,
    @JvmField var startPage: StartPageData? = null,
    @JvmField var mediaHost: String? = null,
    @JvmField var appHasLogin: Boolean = false,
    @JvmField var appRating: RatingSystem? = null,
    @JvmField var titlePage: TitlePage? = null,
    @JvmField var contextToken: ContextToken? = null,
) {

    /** True when login goes through a third-party module rather than the server's own. */
    val isLoginModuleExternal: Boolean
        get() = auth.let { it is OAuth2AuthorizationCode || it is Expressen || it is Spid }

    fun isAppHasIssueSearch(): Boolean = appHasIssueSearch

    /** A config without a rating setting never asks for a rating. */
    fun getAppRating(): RatingSystem = appRating ?: RatingSystem.NEVER

    fun hasProducts(): Boolean = inAppProducts.isNotEmpty()

    enum class RatingSystem {
        NEVER,
        FREQUENT_PUBLICATIONS,
    }
}
