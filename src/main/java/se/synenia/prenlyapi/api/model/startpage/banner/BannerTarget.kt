/*
 * Models the target of a start page banner as Jackson reads it from JSON. The abstract base picks
 * a subclass from the "type" property. The issue, link and app subclasses read their values from a
 * nested "data" object. Every class here ignores unknown keys, so extra fields in the JSON do not
 * stop deserialization. A "type" value outside the five listed names has no subclass here.
 */
package se.synenia.prenlyapi.api.model.startpage.banner

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * What a start page banner opens. The JSON key "type" names the target; its values are under
 * "data".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes(
    JsonSubTypes.Type(value = BannerTargetIssue::class, name = "issue"),
    JsonSubTypes.Type(value = BannerTargetLink::class, name = "link"),
    JsonSubTypes.Type(value = BannerTargetLogin::class, name = "login"),
    JsonSubTypes.Type(value = BannerTargetApp::class, name = "app"),
    JsonSubTypes.Type(value = BannerTargetEmpty::class, name = "empty"),
)
@JsonIgnoreProperties(ignoreUnknown = true)
abstract class BannerTarget

@JsonIgnoreProperties(ignoreUnknown = true)
class BannerTargetIssue : BannerTarget() {
    /**
     * Starts as an empty Data, so JSON without a "data" key gives title 0 and issue null instead
     * of a null data.
     */
    @JsonProperty("data")
    var data: Data = Data()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Data {
        /** The title id. */
        @JsonProperty("title")
        var title: Int = 0

        /** The issue id. */
        @JsonProperty("issue")
        var issue: String? = null
    }
}

@JsonIgnoreProperties(ignoreUnknown = true)
class BannerTargetLink : BannerTarget() {
    @JsonProperty("data")
    var data: Data = Data()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Data {
        // Stays null when the JSON has no "url" key.
        @JsonProperty("url")
        var url: String? = null
    }
}

/**
 * Carries no data: only the "type" key selects it, and any "data" key in the JSON is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BannerTargetLogin : BannerTarget()

@JsonIgnoreProperties(ignoreUnknown = true)
class BannerTargetApp : BannerTarget() {
    @JsonProperty("data")
    var data: Data = Data()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Data {
        // Read from the snake_case key "app_id".
        @JsonProperty("app_id")
        var appId: String? = null
    }
}

@JsonIgnoreProperties(ignoreUnknown = true)
class BannerTargetEmpty : BannerTarget()
