/*
 * Maps the app configuration JSON onto Kotlin classes with mutable, defaulted properties, so
 * Jackson can build each one through the implicit no-argument constructor and set only the keys
 * present. The defaults decide what a missing key means: nested objects and lists become fresh
 * empty instances, booleans become false, and strings, theme, the ads list and the rating become
 * null. The nested classes are not inner, so Jackson can create them without an outer instance.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date
import se.synenia.domain.model.AppConfig
import se.synenia.prenlyapi.api.model.startpage.StartPagePart

/**
 * Body of the configuration endpoint. Objects the app always reads are created empty when the
 * server leaves them out; theme and the plain values may be missing, and auth is null when the
 * server sends no auth module.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AppConfigurationTO {
    @JsonProperty("app_name")
    var appName: String? = null

    @JsonProperty("archive")
    var archive: Archive = Archive()

    /**
     * A missing auth key leaves a NoAuthModule with enabled and showLogin false, not null; only an
     * explicit JSON null makes this null. When the key is present, its type value picks the Auth
     * subclass, e.g. "user_pass" builds a UserPass.
     */
    @JsonProperty("auth")
    var auth: Auth? = NoAuthModule()

    @JsonProperty("favorites")
    var favorites: Favorites = Favorites()

    @JsonProperty("sharing_enabled")
    var sharingEnabled: Boolean = false

    @JsonProperty("theme")
    var theme: Theme? = null

    /**
     * Null, not empty, when the key is missing, unlike customPages and inAppProducts, which
     * default to empty lists.
     */
    @JsonProperty("title_ids_with_ads")
    var titleIdsWithAds: List<Int>? = null

    @JsonProperty("media_host")
    var mediaHost: String? = null

    @JsonProperty("app_rating")
    var appRating: AppConfig.RatingSystem? = null

    @JsonProperty("title_page")
    var titlePage: TitlePage = TitlePage()

    /**
     * Defaults to a ContextToken with isEnabled false and apiUrl null, so a missing key turns the
     * context token off instead of leaving null.
     */
    @JsonProperty("context_token")
    var contextToken: ContextToken = ContextToken()

    @JsonProperty("custom_pages")
    var customPages: List<CustomPage> = emptyList()

    @JsonProperty("in_app_products")
    var inAppProducts: List<InAppProduct> = emptyList()

    /**
     * Defaults to a StartPage whose definition, top bar and layout are also default instances, so
     * startPage.definition.layout.parts can be read without null checks and is empty when the key
     * is absent.
     */
    @JsonProperty("start_page")
    var startPage: StartPage = StartPage()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Archive {
        /** Sent as "yyyy-MM-dd". */
        @JsonProperty("datepicker_earliest_date")
        var datepickerEarliestDate: Date? = null

        @JsonProperty("search_enabled")
        var searchEnabled: Boolean = false

        @JsonProperty("title_single_select")
        var titleSingleSelect: Boolean = false
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Favorites {
        @JsonProperty("titles_enabled")
        var titlesEnabled: Boolean = false
    }

    /**
     * Theme is null when missing, and its definition, topbar and tabbar are each nullable, so
     * every level needs its own null check before a colour is read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Theme {
        @JsonProperty("definition")
        var definition: ThemeDefinition? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ThemeDefinition {
        @JsonProperty("topbar")
        var topbar: Topbar? = null

        @JsonProperty("tabbar")
        var tabbar: Tabbar? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Topbar {
        @JsonProperty("background_color")
        var backgroundColor: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Tabbar {
        @JsonProperty("selected_text_color")
        var selectedTextColor: String? = null

        @JsonProperty("background_color")
        var backgroundColor: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class TitlePage {
        @JsonProperty("enabled")
        var enabled: Boolean = false
    }

    /** Whether content requests go to apiUrl with a context token. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class ContextToken {
        @JsonProperty("is_enabled")
        var isEnabled: Boolean = false

        @JsonProperty("api_url")
        var apiUrl: String? = null
    }

    /**
     * One custom page whose name and URL each come as a default value and as a separate key string
     * (nameKey, urlKey); all of them are kept as sent, with no lookup done here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class CustomPage {
        @JsonProperty("is_enabled")
        var isEnabled: Boolean = false

        @JsonProperty("icon")
        var icon: String? = null

        @JsonProperty("default_name")
        var defaultName: String? = null

        @JsonProperty("name_key")
        var nameKey: String? = null

        @JsonProperty("default_url")
        var defaultUrl: String? = null

        @JsonProperty("url_key")
        var urlKey: String? = null

        /**
         * Header names and values as strings; null, not empty, when the key is missing.
         */
        @JsonProperty("extra_http_headers")
        var extraHttpHeaders: Map<String, String>? = null

        @JsonProperty("should_show_top_bar")
        var shouldShowTopBar: Boolean = false
    }

    /**
     * One purchasable product. Purchase type and kind stay raw strings, and titleIds is empty
     * rather than null when missing, so it can be iterated directly.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class InAppProduct {
        @JsonProperty("package_name")
        var packageName: String? = null

        @JsonProperty("product_name")
        var productName: String? = null

        @JsonProperty("purchase_type")
        var purchaseType: String? = null

        @JsonProperty("purchase_kind")
        var purchaseKind: String? = null

        @JsonProperty("title_ids")
        var titleIds: List<Int> = emptyList()

        @JsonProperty("active")
        var active: Boolean = false
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class StartPage {
        @JsonProperty("checksum")
        var checksum: String? = null

        @JsonProperty("definition")
        var definition: StartPageDefinition = StartPageDefinition()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class StartPageDefinition {
        @JsonProperty("background_color")
        var backgroundColor: String? = null

        @JsonProperty("primary_color")
        var primaryColor: String? = null

        @JsonProperty("secondary_color")
        var secondaryColor: String? = null

        @JsonProperty("background_image")
        var backgroundImage: String? = null

        /**
         * Gets a default instance when absent, as layout below does, so a missing top_bar gives a
         * bar with hidden false and no colours.
         */
        @JsonProperty("top_bar")
        var topBar: StartPageTopBar = StartPageTopBar()

        @JsonProperty("layout")
        var layout: StartPageLayout = StartPageLayout()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class StartPageTopBar {
        @JsonProperty("background_color")
        var backgroundColor: String? = null

        @JsonProperty("image")
        var image: String? = null

        @JsonProperty("background_reveal_on_scroll")
        var backgroundRevealOnScroll: Boolean = false

        @JsonProperty("text_color")
        var textColor: String? = null

        @JsonProperty("hidden")
        var hidden: Boolean = false
    }

    /** Parts of a type the app does not know arrive as null entries and are skipped. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class StartPageLayout {
        @JsonProperty("type")
        var type: String? = null

        /**
         * The type key of each element picks the StartPagePart subclass, e.g. "banner" builds a
         * StartPagePartBanner; a missing parts key leaves an empty list.
         */
        @JsonProperty("parts")
        var parts: List<StartPagePart> = emptyList()
    }
}
