/*
 * Converts the domain AppConfig to and from JSON with a single Jackson ObjectMapper. The Jackson
 * annotations come from mix-ins that the mapper registers for the domain classes. Both directions
 * go through the same mapper, so a type name or creator parameter changed here changes what is
 * written and what can be read back. The private abstract classes are never instantiated. Each
 * exists only to carry annotations that addMixIn attaches to one domain class.
 */
package se.synenia.media.reader.utils

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.ObjectMapper
import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.AppConfigFavorites
import se.synenia.domain.model.Auth
import se.synenia.domain.model.Expressen
import se.synenia.domain.model.NoAuthModule
import se.synenia.domain.model.OAuth2AuthorizationCode
import se.synenia.domain.model.Spid
import se.synenia.domain.model.UserPass
import se.synenia.domain.model.startpage.StartPagePart
import se.synenia.domain.model.startpage.StartPagePartBanner
import se.synenia.domain.model.startpage.StartPagePartCarousel
import se.synenia.domain.model.startpage.StartPagePartCarouselLarge
import se.synenia.domain.model.startpage.StartPagePartCarouselMedium
import se.synenia.domain.model.startpage.StartPagePartCarouselSmall
import se.synenia.domain.model.startpage.StartPagePartEmpty
import se.synenia.domain.model.startpage.StartPagePartHistorical
import se.synenia.domain.model.startpage.StartPagePartLatestIssueHeader
import se.synenia.domain.model.startpage.StartPagePartSingleIssue
import se.synenia.domain.model.startpage.StartPagePartText
import se.synenia.domain.model.startpage.StartPagePartTitleGroup
import se.synenia.domain.model.startpage.banner.BannerTarget
import se.synenia.domain.model.startpage.banner.BannerTargetApp
import se.synenia.domain.model.startpage.banner.BannerTargetEmpty
import se.synenia.domain.model.startpage.banner.BannerTargetIssue
import se.synenia.domain.model.startpage.banner.BannerTargetLink
import se.synenia.domain.model.startpage.banner.BannerTargetLogin

/**
 * The JSON form in which the app configuration is stored on the device. It is the domain
 * [AppConfig] written field by field; the auth module, start page parts and banner targets carry
 * their kind in a "type" field.
 */
object AppConfigUtil {

    /**
     * Only fields are serialized. All auto-detection is switched off, and then fields of any
     * visibility are switched back on, so private fields are written and read directly and getters
     * play no part. Each addMixIn pairs a domain class, or a base type, with an annotation holder
     * below.
     */
    private val mapper: ObjectMapper = ObjectMapper()
        .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
        .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
        .addMixIn(Auth::class.java, AuthTypes::class.java)
        .addMixIn(Expressen::class.java, ExpressenCreator::class.java)
        .addMixIn(Expressen.Config::class.java, ExpressenConfigCreator::class.java)
        .addMixIn(OAuth2AuthorizationCode::class.java, OAuth2AuthorizationCodeCreator::class.java)
        .addMixIn(OAuth2AuthorizationCode.Config::class.java, OAuth2ConfigCreator::class.java)
        .addMixIn(OAuth2AuthorizationCode.Oauth2::class.java, OAuth2Oauth2Creator::class.java)
        .addMixIn(Spid::class.java, SpidCreator::class.java)
        .addMixIn(Spid.Config::class.java, SpidConfigCreator::class.java)
        .addMixIn(Spid.Oauth2::class.java, SpidOauth2Creator::class.java)
        .addMixIn(UserPass::class.java, UserPassCreator::class.java)
        .addMixIn(NoAuthModule::class.java, NoAuthModuleCreator::class.java)
        .addMixIn(AppConfigFavorites::class.java, FavoritesCreator::class.java)
        .addMixIn(StartPagePart::class.java, StartPagePartTypes::class.java)
        .addMixIn(BannerTarget::class.java, BannerTargetTypes::class.java)

    /**
     * Throws a Jackson exception on malformed JSON or an unregistered "type" name. Unknown
     * properties also fail the read, because the mapper keeps Jackson's default of failing on
     * them.
     */
    fun domainAppConfigFromJson(json: String): AppConfig = mapper.readValue(json, AppConfig::class.java)

    /**
     * Each polymorphic value is written with a "type" property holding its registered name, which
     * is what domainAppConfigFromJson needs to pick the class again.
     */
    fun domainAppConfigToJson(appConfig: AppConfig): String = mapper.writeValueAsString(appConfig)

    /**
     * These names are the stored form of each auth module, so renaming one makes configs stored
     * under the old name unreadable.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
    @JsonSubTypes(
        JsonSubTypes.Type(value = UserPass::class, name = "user_pass"),
        JsonSubTypes.Type(value = NoAuthModule::class, name = "no_auth"),
        JsonSubTypes.Type(value = OAuth2AuthorizationCode::class, name = "oauth2_authorization_code"),
        JsonSubTypes.Type(value = Spid::class, name = "spid"),
        JsonSubTypes.Type(value = Expressen::class, name = "expressen"),
    )
    /**
     * Has no members. Its annotations are applied to Auth, so any Auth value is written and read
     * by the names listed above.
     */
    private abstract class AuthTypes

    /**
     * The carousel and each sized carousel have their own name, so each is restored as its own
     * class. A part whose "type" is not in this list fails the whole config read.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
    @JsonSubTypes(
        JsonSubTypes.Type(value = StartPagePartLatestIssueHeader::class, name = "latest_issue_header"),
        JsonSubTypes.Type(value = StartPagePartSingleIssue::class, name = "single_issue"),
        JsonSubTypes.Type(value = StartPagePartBanner::class, name = "banner"),
        JsonSubTypes.Type(value = StartPagePartText::class, name = "text"),
        JsonSubTypes.Type(value = StartPagePartCarousel::class, name = "carousel"),
        JsonSubTypes.Type(value = StartPagePartCarouselLarge::class, name = "carousel_large"),
        JsonSubTypes.Type(value = StartPagePartCarouselMedium::class, name = "carousel_medium"),
        JsonSubTypes.Type(value = StartPagePartCarouselSmall::class, name = "carousel_small"),
        JsonSubTypes.Type(value = StartPagePartTitleGroup::class, name = "title_group"),
        JsonSubTypes.Type(value = StartPagePartHistorical::class, name = "historical"),
        JsonSubTypes.Type(value = StartPagePartEmpty::class, name = "empty"),
    )
    /**
     * Applied to StartPagePart, so the type lookup covers every start page part in the config.
     */
    private abstract class StartPagePartTypes

    /**
     * "empty" also names a start page part. There is no clash, because each name list is used only
     * for its own base type.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
    @JsonSubTypes(
        JsonSubTypes.Type(value = BannerTargetIssue::class, name = "issue"),
        JsonSubTypes.Type(value = BannerTargetLink::class, name = "link"),
        JsonSubTypes.Type(value = BannerTargetLogin::class, name = "login"),
        JsonSubTypes.Type(value = BannerTargetApp::class, name = "app"),
        JsonSubTypes.Type(value = BannerTargetEmpty::class, name = "empty"),
    )
    private abstract class BannerTargetTypes

    // The classes below give Jackson the constructors of the domain classes that have no no-arg
    // constructor; the parameter names are the field names.

    private abstract class ExpressenCreator @JsonCreator constructor(
        @JsonProperty("enabled") enabled: Boolean,
        @JsonProperty("showLogin") showLogin: Boolean,
        @JsonProperty("config") config: Expressen.Config?,
    )

    /**
     * A mix-in constructor must have exactly the parameter types of a constructor in the domain
     * class. Otherwise Jackson has no constructor to attach these annotations to.
     */
    private abstract class ExpressenConfigCreator @JsonCreator constructor(
        @JsonProperty("dcrBaseUrl") dcrBaseUrl: String?,
        @JsonProperty("dcrStaticClientId") dcrStaticClientId: String?,
        @JsonProperty("dcrStaticClientSecret") dcrStaticClientSecret: String?,
        @JsonProperty("softwareId") softwareId: String?,
    )

    /**
     * The same enabled, showLogin and config shape as the Expressen creator, with the OAuth2
     * config type.
     */
    private abstract class OAuth2AuthorizationCodeCreator @JsonCreator constructor(
        @JsonProperty("enabled") enabled: Boolean,
        @JsonProperty("showLogin") showLogin: Boolean,
        @JsonProperty("config") config: OAuth2AuthorizationCode.Config?,
    )

    /**
     * The nested oauth2 object is read through OAuth2Oauth2Creator, as registered on the mapper.
     */
    private abstract class OAuth2ConfigCreator @JsonCreator constructor(
        @JsonProperty("externalLogoutUrl") externalLogoutUrl: String?,
        @JsonProperty("oauth2") oauth2: OAuth2AuthorizationCode.Oauth2,
    )

    /**
     * The innermost level of the OAuth2 auth config; in JSON these keys sit under "oauth2".
     */
    private abstract class OAuth2Oauth2Creator @JsonCreator constructor(
        @JsonProperty("authorizationEndpoint") authorizationEndpoint: String?,
        @JsonProperty("clientId") clientId: String?,
        @JsonProperty("scope") scope: String?,
    )

    /**
     * The same enabled, showLogin and config shape as the other configurable auth modules, with
     * the Spid config type.
     */
    private abstract class SpidCreator @JsonCreator constructor(
        @JsonProperty("enabled") enabled: Boolean,
        @JsonProperty("showLogin") showLogin: Boolean,
        @JsonProperty("config") config: Spid.Config?,
    )

    /**
     * The nested oauth2 object is read through SpidOauth2Creator.
     */
    private abstract class SpidConfigCreator @JsonCreator constructor(
        @JsonProperty("apiEnvironment") apiEnvironment: String?,
        @JsonProperty("oauth2") oauth2: Spid.Oauth2,
    )

    /**
     * Both client ids are nullable, mirroring the domain constructor.
     */
    private abstract class SpidOauth2Creator @JsonCreator constructor(
        @JsonProperty("publicClientId") publicClientId: String?,
        @JsonProperty("serverClientId") serverClientId: String?,
    )

    /**
     * This module has only the two flags and no config object. The flags are primitive booleans,
     * so a missing key reads as false.
     */
    private abstract class UserPassCreator @JsonCreator constructor(
        @JsonProperty("enabled") enabled: Boolean,
        @JsonProperty("showLogin") showLogin: Boolean,
    )

    /**
     * Same two flags as UserPass, and no config object.
     */
    private abstract class NoAuthModuleCreator @JsonCreator constructor(
        @JsonProperty("enabled") enabled: Boolean,
        @JsonProperty("showLogin") showLogin: Boolean,
    )

    /**
     * The favourites setting has a single flag; a missing titlesEnabled key reads as false.
     */
    private abstract class FavoritesCreator @JsonCreator constructor(
        @JsonProperty("titlesEnabled") titlesEnabled: Boolean,
    )
}
