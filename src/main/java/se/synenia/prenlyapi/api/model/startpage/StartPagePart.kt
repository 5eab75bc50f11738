/*
 * Maps each start page part to its own class: Jackson reads the type key, picks the subclass from
 * @JsonSubTypes and fills its params. Parts with their own shape declare a nested Params class,
 * and the carousel-like parts share CarouselParams. Params default to empty instances, and the
 * components of StartPagePartTitleGroup keep their params as untyped maps.
 */
package se.synenia.prenlyapi.api.model.startpage

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTarget

/**
 * One part of the start page layout. The JSON key "type" names the part; each part carries its
 * settings under "params".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes(
    JsonSubTypes.Type(value = StartPagePartLatestIssueHeader::class, name = "latest_issue_header"),
    JsonSubTypes.Type(value = StartPagePartSingleIssue::class, name = "single_issue"),
    JsonSubTypes.Type(value = StartPagePartBanner::class, name = "banner"),
    JsonSubTypes.Type(value = StartPagePartText::class, name = "text"),
    JsonSubTypes.Type(value = StartPagePartCarouselLarge::class, name = "carousel_large"),
    JsonSubTypes.Type(value = StartPagePartCarouselMedium::class, name = "carousel_medium"),
    JsonSubTypes.Type(value = StartPagePartCarouselSmall::class, name = "carousel_small"),
    JsonSubTypes.Type(value = StartPagePartCarousel::class, name = "carousel"),
    JsonSubTypes.Type(value = StartPagePartTitleGroup::class, name = "title_group"),
    JsonSubTypes.Type(value = StartPagePartHistorical::class, name = "historical"),
    JsonSubTypes.Type(value = StartPagePartEmpty::class, name = "empty"),
)
/**
 * Abstract and without members, so code must cast or match on a subclass to read anything.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
abstract class StartPagePart

@JsonIgnoreProperties(ignoreUnknown = true)
class StartPagePartLatestIssueHeader : StartPagePart() {
    @JsonProperty("params")
    var params: Params = Params()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Params {
        @JsonProperty("header")
        var header: String? = null

        @JsonProperty("subheader")
        var subheader: String? = null

        // Title ids, null rather than empty when the key is missing; issueId is a separate
        // optional string.
        @JsonProperty("titles")
        var titles: List<Int>? = null

        @JsonProperty("issue_id")
        var issueId: String? = null

        @JsonProperty("logotype")
        var logotype: String? = null

        @JsonProperty("background_color")
        var backgroundColor: String? = null

        @JsonProperty("description_background_color")
        var descriptionBackgroundColor: String? = null

        @JsonProperty("primary_text_color")
        var primaryTextColor: String? = null

        // The key in @JsonProperty, not the property name, decides what JSON fills this, so
        // renaming the property keeps the mapping.
        @JsonProperty("secondary_text_color")
        var mSecondaryTextColor: String? = null

        @JsonProperty("button_background_color")
        var buttonBackroundColor: String? = null

        @JsonProperty("button_text_color")
        var buttonTextColor: String? = null

        @JsonProperty("button_text")
        var buttonText: String? = null

        // Reads false unless the server sends true.
        @JsonProperty("show_issue_download_button")
        var showIssueDownloadButton: Boolean = false
    }
}

/**
 * Names titles and an issue id with header texts and colours. Its key is sub_header, while the
 * latest-issue header part uses subheader.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class StartPagePartSingleIssue : StartPagePart() {
    @JsonProperty("params")
    var params: Params = Params()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Params {
        @JsonProperty("titles")
        var titles: List<Int>? = null

        @JsonProperty("issue_id")
        var issueId: String? = null

        @JsonProperty("header")
        var header: String? = null

        @JsonProperty("sub_header")
        var subHeader: String? = null

        @JsonProperty("background_color")
        var backgroundColor: String? = null

        @JsonProperty("text_color_header")
        var textColorHeader: String? = null

        @JsonProperty("text_color_subheader")
        var textColorSubheader: String? = null

        @JsonProperty("text_color_body")
        var textColorBody: String? = null

        @JsonProperty("button_color")
        var buttonColor: String? = null

        @JsonProperty("show_issue_download_button")
        var showIssueDownloadButton: Boolean = false
    }
}

/**
 * A part with a list of images and an optional target; images default to an empty list when the
 * key is missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class StartPagePartBanner : StartPagePart() {
    @JsonProperty("params")
    var params: Params = Params()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Params {
        // Entries keep their JSON order and may repeat a size class; no lookup by size class is
        // done here.
        @JsonProperty("images")
        var images: List<Image> = emptyList()

        /** Null when missing or of a type the app does not know. */
        @JsonProperty("target")
        var target: BannerTarget? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Image {
        @JsonProperty("size_class")
        var sizeClass: String? = null

        @JsonProperty("source")
        var source: String? = null
    }
}

@JsonIgnoreProperties(ignoreUnknown = true)
class StartPagePartText : StartPagePart() {
    @JsonProperty("params")
    var params: Params = Params()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Params {
        @JsonProperty("header")
        var header: String? = null

        @JsonProperty("body")
        var body: String? = null

        @JsonProperty("background_color")
        var backgroundColor: String? = null

        @JsonProperty("text_color_header")
        var textColorHeader: String? = null

        @JsonProperty("text_color_body")
        var textColorBody: String? = null

        @JsonProperty("separator_color")
        var separatorColor: String? = null
    }
}

/** Params of the carousel-like parts: which titles to show and a header. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CarouselParams {
    /**
     * Six part classes below share this class, so a change here changes all of them; titles is
     * null, not empty, when absent.
     */
    @JsonProperty("titles")
    var titles: List<Int>? = null

    @JsonProperty("header")
    var header: String? = null
}

/**
 * The large, medium and small carousels differ only in their type key, and all three hold the same
 * CarouselParams.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class StartPagePartCarouselLarge : StartPagePart() {
    @JsonProperty("params")
    var params: CarouselParams = CarouselParams()
}

@JsonIgnoreProperties(ignoreUnknown = true)
class StartPagePartCarouselMedium : StartPagePart() {
    @JsonProperty("params")
    var params: CarouselParams = CarouselParams()
}

@JsonIgnoreProperties(ignoreUnknown = true)
class StartPagePartCarouselSmall : StartPagePart() {
    @JsonProperty("params")
    var params: CarouselParams = CarouselParams()
}

/**
 * Unlike the three sized carousels, this one also reads a numeric id, 0 when the key is missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class StartPagePartCarousel : StartPagePart() {
    @JsonProperty("id")
    var id: Int = 0

    @JsonProperty("params")
    var params: CarouselParams = CarouselParams()
}

/**
 * Reads the same CarouselParams as the carousels, though its type key is historical.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class StartPagePartHistorical : StartPagePart() {
    @JsonProperty("params")
    var params: CarouselParams = CarouselParams()
}

/**
 * Even the empty part reads CarouselParams, so titles and header are taken if the server sends
 * them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class StartPagePartEmpty : StartPagePart() {
    @JsonProperty("params")
    var params: CarouselParams = CarouselParams()
}

/**
 * Groups titles through two child components and carries an id that reads 0 when missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class StartPagePartTitleGroup : StartPagePart() {
    @JsonProperty("id")
    var id: Int = 0

    @JsonProperty("params")
    var params: Params = Params()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Params {
        @JsonProperty("internal_spacing")
        var internalSpacing: Int = 0

        @JsonProperty("external_spacing")
        var externalSpacing: Int = 0

        // Group type names as raw strings; null when the key is missing.
        @JsonProperty("group_types")
        var _groupTypes: List<String>? = null

        // Both components get default instances, so a missing component key gives name "" and an
        // empty params map rather than null.
        @JsonProperty("primary_component")
        var primaryComponent: Component = Component()

        @JsonProperty("secondary_component")
        var secondaryComponent: Component = Component()
    }

    /** A child part given by its part name, with that part's params kept as raw JSON values. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Component {
        @JsonProperty("name")
        var name: String = ""

        /**
         * Values come in Jackson's untyped forms: objects as maps, arrays as lists, whole numbers
         * as Integer or Long, decimals as Double. E.g. {"titles":[1,2]} gives the key titles
         * mapped to a list of two Integers. These maps are never turned into StartPagePart
         * objects.
         */
        @JsonProperty("params")
        var params: Map<String, Any?> = emptyMap()
    }
}
