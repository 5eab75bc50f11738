/*
 * Implements thirteen callback interfaces in one class that holds a target object and an integer
 * kind. Each override casts target to the type that method expects and forwards the call, usually
 * to a static helper on that type. Only accept and apply read kind to choose a handler. Every
 * other override ignores it, so the target given at construction must match whichever interface
 * the instance is handed to, or the cast throws ClassCastException. The apply fallback does the
 * most work: it maps a downloaded configuration transfer object into the domain AppConfig, stores
 * it and rebuilds the REST API. No state lives here beyond the two constructor fields.
 */
package unnamed

import android.content.Context
import android.text.Spanned
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.AppConfigFavorites
import se.synenia.domain.model.HttpError
import se.synenia.domain.model.InAppProducts
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.StartPageData
import se.synenia.domain.model.Title
import se.synenia.domain.model.net.DataResult
import se.synenia.domain.model.startpage.banner.BannerTargetAppData
import se.synenia.domain.model.startpage.banner.BannerTargetIssueData
import se.synenia.domain.model.startpage.banner.BannerTargetLinkData
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.dialog.InterstitialModalDialog
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.model.articlereader.OnTextViewCallback
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.articlereader.ArticleReaderViewModel
import se.synenia.media.reader.screens.mycontent.MyContentFragment
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedFragment
import se.synenia.media.reader.screens.mycontent.favorites.FavoritesViewModel
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueData
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueDataManager
import se.synenia.media.reader.screens.startpage.AppConfigData
import se.synenia.media.reader.screens.startpage.StartPageFragment
import se.synenia.media.reader.screens.startpage.StartPageViewModel
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewViewModel
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerViewModel
import se.synenia.media.reader.screens.voiceselect.VoiceSelectFragment
import se.synenia.media.reader.utils.ArrayUtils
import se.synenia.media.reader.utils.ArticleUtil
import se.synenia.media.reader.utils.billing.BillingManager
import se.synenia.media.reader.widget.ReaderTextView
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO
import se.synenia.prenlyapi.api.model.appconfig.Expressen
import se.synenia.prenlyapi.api.model.appconfig.NoAuthModule
import se.synenia.prenlyapi.api.model.appconfig.OAuth2AuthorizationCode
import se.synenia.prenlyapi.api.model.appconfig.Spid
import se.synenia.prenlyapi.api.model.appconfig.UserPass
import se.synenia.prenlyapi.api.model.startpage.StartPagePartBanner
import se.synenia.prenlyapi.api.model.startpage.StartPagePartCarousel
import se.synenia.prenlyapi.api.model.startpage.StartPagePartCarouselLarge
import se.synenia.prenlyapi.api.model.startpage.StartPagePartCarouselMedium
import se.synenia.prenlyapi.api.model.startpage.StartPagePartCarouselSmall
import se.synenia.prenlyapi.api.model.startpage.StartPagePartEmpty
import se.synenia.prenlyapi.api.model.startpage.StartPagePartHistorical
import se.synenia.prenlyapi.api.model.startpage.StartPagePartLatestIssueHeader
import se.synenia.prenlyapi.api.model.startpage.StartPagePartSingleIssue
import se.synenia.prenlyapi.api.model.startpage.StartPagePartText
import se.synenia.prenlyapi.api.model.startpage.StartPagePartTitleGroup
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetApp
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetEmpty
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetIssue
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetLink
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetLogin
import se.synenia.tts.TtsService
import java.io.FileNotFoundException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import timber.log.Timber
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

/**
 * Shared callback object; [kind] selects which handler a call is forwarded to.
 */
class MultiCallback(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : SupportSQLiteOpenHelper.Factory, Predicate<Any>, SynchronizationGuard.CriticalSection<Any?>, Continuation<Any?, Any?>, BreadcrumbSource, Consumer<Any?>, Action, ObservableOnSubscribe<Any?>, ArrayUtils.Converter<Any?, Any?>, Function<Any?, Any?>, OnTextViewCallback, ConsumeResponseListener, TtsService.OnAdditionalTtsInstancesCreatedListener {
    /**
     * Dispatches on kind. Kinds 5, 6, 9, 10, 11, 13, 15, 16, 17 and 18 each cast target and value
     * to a specific pair of types. Any other kind falls to the error-handling branch, including
     * 14, which only apply uses. For example, kind 14 here would cast target to HttpErrorHandler
     * and most likely fail with ClassCastException.
     */
    override fun accept(value: Any?) {
        when (kind) {
            5 -> ArticleReaderActivity.onArticleListStateChanged(target as ArticleReaderActivity, value as ArticleReaderViewModel.ArticleListState)
            6 -> StartPageActivity.openPublicationFor(target as StartPageActivity, value as IssueIdentifier)
            9 -> MyContentFragment.onStateChanged(target as MyContentFragment, value as Boolean)
            10 -> DownloadedFragment.onActionReceived(target as DownloadedFragment, value as PublicationPreviewAdapter.PublicationPreviewActions)
            // Generic arguments are erased at runtime, so this cast checks only that value is a
            // DataResult. A list holding a different element type would fail later, where the
            // items are read.
            11 -> FavoritesViewModel.handleFavoritesResult(target as FavoritesViewModel, value as DataResult<List<Title>>)
            // Unlike the other branches, value is passed on uncast, so this handler accepts any
            // object, including null.
            13 -> StartPageFragment.forwardReloadThumbnails(target as StartPageFragment, value)
            15 -> StartPageViewModel.refreshLoadedTitleIds(target as StartPageViewModel, value as AppConfigData)
            16 -> TitlesOverviewViewModel.handleTitlesResult(target as TitlesOverviewViewModel, value as DataResult<List<Title>>)
            17 -> UserTitlePickerViewModel.handleTitleResult(target as UserTitlePickerViewModel, value as DataResult<*>)
            18 -> VoiceSelectFragment.onVoicesLoaded(target as VoiceSelectFragment, value as List<*>)
            else -> (target as HttpErrorHandler).apply {
                val result = value as DataResult<*>
                // The inner when has no else branch and is used as a statement. A null error, as
                // on success, or any other error type does nothing.
                when (val error = result.error) {
                    is HttpError.InvalidAuthTokenError -> tokenStorage.logoutLocally(false)
                    is HttpError.PurchaseResourceIdNotValidError -> {
                        // The error code string becomes an Int. A null or non-numeric code is
                        // reported as 0, so "42" gives 42, while "abc" or a missing code both give
                        // 0.
                        userInteractions.purchaseProductNotFound(error.prenlyErrorCode?.toIntOrNull() ?: 0)
                    }
                    is HttpError.PurchaseProductNotFoundError -> {
                        // Handled exactly like the invalid resource id case above, so both errors
                        // reach the user through purchaseProductNotFound with the same code
                        // parsing.
                        userInteractions.purchaseProductNotFound(error.prenlyErrorCode?.toIntOrNull() ?: 0)
                    }
                    is HttpError.ServerUnreachableError -> bus.postNoInternetConnectionAutoDetermine()
                }
            }
        }
    }

    /**
     * This ignores kind and always treats the target as a ClientHealthMetricsStore.
     */
    override fun execute(): Any? {
        // Any exception thrown while loading propagates out of execute unchanged; nothing here
        // catches or replaces it.
        return (target as ClientHealthMetricsStore).loadClientMetrics()
    }

    /**
     * Kind 14 treats target as AppConfigData and passes value through to the start page helper.
     * Every other kind treats target as an AppConfigRepository and value as an AppConfigurationTO,
     * builds a domain AppConfig, stores it and returns it.
     */
    override fun apply(value: Any): Any? {
        return when (kind) {
            14 -> StartPageViewModel.clearAppConfigLoadedState(target as AppConfigData, value)
            else -> (target as AppConfigRepository).run {
                // A value of any other type throws ClassCastException here, before anything in the
                // repository has been changed.
                val appConfigTO = value as AppConfigurationTO
                // Runs before the mapping, so if any later step throws, the stored context token
                // data is already cleared while no new config has been saved.
                clearContextTokenData()
                val appConfig = AppConfig().apply {
                    appName = appConfigTO.appName
                    archiveDatepickerEarliestDate = appConfigTO.archive.datepickerEarliestDate
                    // Maps each transfer auth subtype to the domain type of the same simple name.
                    // It copies enabled and showLogin, plus the nested config where that subtype
                    // has one.
                    auth = when (appConfigTO.auth) {
                        is Expressen -> {
                            // Reads auth again with an explicit cast instead of using the checked
                            // value. The same pattern repeats in each branch below.
                            val expressenAppConfig = appConfigTO.auth as Expressen
                            se.synenia.domain.model.Expressen(
                                expressenAppConfig.enabled,
                                expressenAppConfig.showLogin,
                                expressenAppConfig.config?.let {
                                    se.synenia.domain.model.Expressen.Config(
                                        dcrBaseUrl = it.dcrBaseUrl,
                                        dcrStaticClientId = it.dcrStaticClientId,
                                        dcrStaticClientSecret = it.dcrStaticClientSecret,
                                        softwareId = it.softwareId
                                    )
                                }
                            )
                        }

                        is OAuth2AuthorizationCode -> {
                            val openIdAppConfig = appConfigTO.auth as OAuth2AuthorizationCode
                            se.synenia.domain.model.OAuth2AuthorizationCode(
                                openIdAppConfig.enabled,
                                openIdAppConfig.showLogin,
                                openIdAppConfig.config?.let {
                                    se.synenia.domain.model.OAuth2AuthorizationCode.Config(
                                        externalLogoutUrl = it.externalLogoutUrl,
                                        oauth2 = se.synenia.domain.model.OAuth2AuthorizationCode.Oauth2(
                                            authorizationEndpoint = it.oauth2.authorizationEndpoint,
                                            clientId = it.oauth2.clientId,
                                            scope = it.oauth2.scope
                                        )
                                    )
                                }
                            )
                        }

                        is Spid -> {
                            val spidAppConfig = appConfigTO.auth as Spid
                            se.synenia.domain.model.Spid(
                                spidAppConfig.enabled,
                                spidAppConfig.showLogin,
                                spidAppConfig.config?.let {
                                    // Only the API environment and the two client ids are copied;
                                    // nothing else from the transfer config reaches the domain
                                    // object.
                                    se.synenia.domain.model.Spid.Config(
                                        apiEnvironment = it.apiEnvironment,
                                        oauth2 = se.synenia.domain.model.Spid.Oauth2(
                                            publicClientId = it.oauth2.publicClientId,
                                            serverClientId = it.oauth2.serverClientId
                                        )
                                    )
                                }
                            )
                        }

                        is UserPass -> {
                            val userPassAppConfig = appConfigTO.auth as UserPass
                            // The user/password and no-auth modules carry only the two flags and
                            // no nested config.
                            se.synenia.domain.model.UserPass(
                                userPassAppConfig.enabled,
                                userPassAppConfig.showLogin
                            )
                        }

                        is NoAuthModule -> {
                            val noAuthModuleAppConfig = appConfigTO.auth as NoAuthModule
                            se.synenia.domain.model.NoAuthModule(
                                noAuthModuleAppConfig.enabled,
                                noAuthModuleAppConfig.showLogin
                            )
                        }

                        // A missing auth block maps to a null domain auth, which also makes
                        // appHasLogin false further down.
                        null -> null

                    }
                    // favorites, archive and startPage are read without safe calls, so the
                    // transfer object must always supply them.
                    favorites = AppConfigFavorites(appConfigTO.favorites.titlesEnabled)
                    appHasIssueSearch = appConfigTO.archive.searchEnabled
                    archiveTitleSingleSelect = appConfigTO.archive.titleSingleSelect
                    startPageArchive = appConfigTO.startPage.checksum
                    isSharingEnabled = appConfigTO.sharingEnabled
                    // The theme chain uses safe calls throughout. A missing theme, definition,
                    // topbar or tabbar leaves the matching color null instead of failing.
                    topBarBackgroundColor = appConfigTO.theme?.definition?.topbar?.backgroundColor
                    tabBarSelectedTextColor = appConfigTO.theme?.definition?.tabbar?.selectedTextColor
                    tabBarBackgroundColor = appConfigTO.theme?.definition?.tabbar?.backgroundColor
                    // Each custom page becomes one CustomTab in the same order, with its fields
                    // copied across. An empty customPages list gives an empty customTabs list.
                    customTabs = appConfigTO.customPages.map { tabTO ->
                        se.synenia.domain.model.CustomTab().also { tab ->
                            tab.isEnabled = tabTO.isEnabled
                            tab.icon = tabTO.icon
                            tab.defaultName = tabTO.defaultName
                            tab.nameKey = tabTO.nameKey
                            tab.defaultUrl = tabTO.defaultUrl
                            tab.urlKey = tabTO.urlKey
                            tab.extraHttpHeaders = tabTO.extraHttpHeaders
                            tab.shouldShowTopBar = tabTO.shouldShowTopBar
                        }
                    }
                    // Each in-app product transfer object maps to one InAppProducts entry in
                    // order, copying its name, purchase type and kind, title ids and active flag.
                    inAppProducts = appConfigTO.inAppProducts.map { productTO ->
                        InAppProducts().also { product ->
                            product.packageNam = productTO.packageName
                            product.productName = productTO.productName
                            product.purchaseType = productTO.purchaseType
                            product.purchaseKind = productTO.purchaseKind
                            product.titleIds = productTO.titleIds
                            product.active = productTO.active
                        }
                    }
                    titlesWithAds = appConfigTO.titleIdsWithAds
                    val startPageDefinition = appConfigTO.startPage.definition
                    // Builds the start page from its definition: the colors and background image,
                    // then the top bar, then the layout with its parts.
                    startPage = StartPageData().also { data ->
                        data.setBackgroundColor(startPageDefinition.backgroundColor)
                        data.setPrimaryColor(startPageDefinition.primaryColor)
                        data.setSecondaryColor(startPageDefinition.secondaryColor)
                        data.setBackgroundImage(startPageDefinition.backgroundImage)
                        val topBarTO = startPageDefinition.topBar
                        data.setTopBar(se.synenia.domain.model.startpage.StartPageTopBar().also { topBar ->
                            topBar.backgroundColor = topBarTO.backgroundColor
                            topBar.image = topBarTO.image
                            topBar.backgroundRevealOnScroll = topBarTO.backgroundRevealOnScroll
                            topBar.textColor = topBarTO.textColor
                            topBar.hidden = topBarTO.hidden
                        })
                        val layoutTO = startPageDefinition.layout
                        val layout = se.synenia.domain.model.StartPageLayout()
                        // The layout type is copied as given, with no check against the part types
                        // that follow.
                        layout.setType(layoutTO.type)
                        val parts = ArrayList<se.synenia.domain.model.startpage.StartPagePart>()
                        // Parts keep their transfer order. For example, transfer parts [header,
                        // unknown, text] become the domain list [header, text].
                        for (partTO in layoutTO.parts) {
                            // Unknown part types are skipped
                            val part: se.synenia.domain.model.startpage.StartPagePart? = when (partTO) {
                                is StartPagePartLatestIssueHeader -> se.synenia.domain.model.startpage.StartPagePartLatestIssueHeader().also { header ->
                                    val paramsTO = partTO.params
                                    // Copies every latest-issue parameter one to one, mixing
                                    // setter calls with direct property assignment.
                                    header.params = se.synenia.domain.model.LatestIssueParams().also { params ->
                                        params.setHeader(paramsTO.header)
                                        params.setSubheader(paramsTO.subheader)
                                        params.setTitles(paramsTO.titles)
                                        params.setIssueId(paramsTO.issueId)
                                        params.setLogotype(paramsTO.logotype)
                                        params.setBackgroundColor(paramsTO.backgroundColor)
                                        params.setDescriptionBackgroundColor(paramsTO.descriptionBackgroundColor)
                                        params.setPrimaryTextColor(paramsTO.primaryTextColor)
                                        params.setSecondaryTextColor(paramsTO.mSecondaryTextColor)
                                        params.setButtonBackroundColor(paramsTO.buttonBackroundColor)
                                        params.setButtonTextColor(paramsTO.buttonTextColor)
                                        params.buttonText = paramsTO.buttonText
                                        params.showIssueDownloadButton = paramsTO.showIssueDownloadButton
                                    }
                                }

                                is StartPagePartSingleIssue -> se.synenia.domain.model.startpage.StartPagePartSingleIssue().also { issue ->
                                    val paramsTO = partTO.params
                                    // Single-issue parameters are copied field by field, including
                                    // the download-button flag.
                                    issue.params = se.synenia.domain.model.startpage.SingleIssueStartPageComponentParams().also { params ->
                                        params.titles = paramsTO.titles
                                        params.issueId = paramsTO.issueId
                                        params.header = paramsTO.header
                                        params.subHeader = paramsTO.subHeader
                                        params.backgroundColor = paramsTO.backgroundColor
                                        params.textColorHeader = paramsTO.textColorHeader
                                        params.textColorSubheader = paramsTO.textColorSubheader
                                        params.textColorBody = paramsTO.textColorBody
                                        params.buttonColor = paramsTO.buttonColor
                                        params.showIssueDownloadButton = paramsTO.showIssueDownloadButton
                                    }
                                }

                                is StartPagePartBanner -> se.synenia.domain.model.startpage.StartPagePartBanner().also { banner ->
                                    val paramsTO = partTO.params
                                    banner.params = se.synenia.domain.model.startpage.banner.BannerParams().also { params ->
                                        params.images = paramsTO.images.map { imageTO ->
                                            se.synenia.domain.model.startpage.BannerImage().also { image ->
                                                image.sizeClass = imageTO.sizeClass
                                                image.source = imageTO.source
                                            }
                                        }
                                        val targetTO = paramsTO.target
                                        // Issue, link and app targets copy their data into new
                                        // data objects, while login and empty targets carry no
                                        // data. Any other target type gives a null target, but the
                                        // banner part itself is still kept.
                                        params.target = when (targetTO) {
                                            is BannerTargetIssue -> se.synenia.domain.model.startpage.banner.BannerTargetIssue().also { issueTarget ->
                                                val issueData = BannerTargetIssueData()
                                                val issueDataTO = targetTO.data
                                                issueData.title = issueDataTO.title
                                                issueData.issue = issueDataTO.issue
                                                issueTarget.data = issueData
                                            }

                                            is BannerTargetLink -> se.synenia.domain.model.startpage.banner.BannerTargetLink().also { linkTarget ->
                                                val linkData = BannerTargetLinkData()
                                                linkData.url = targetTO.data.url
                                                linkTarget.data = linkData
                                            }

                                            is BannerTargetLogin -> se.synenia.domain.model.startpage.banner.BannerTargetLogin()

                                            is BannerTargetApp -> se.synenia.domain.model.startpage.banner.BannerTargetApp().also { appTarget ->
                                                val appData = BannerTargetAppData()
                                                appData.appId = targetTO.data.appId
                                                appTarget.data = appData
                                            }

                                            is BannerTargetEmpty -> se.synenia.domain.model.startpage.banner.BannerTargetEmpty()

                                            else -> null
                                        }
                                    }
                                }

                                is StartPagePartText -> se.synenia.domain.model.startpage.StartPagePartText().also { text ->
                                    val paramsTO = partTO.params
                                    // Text parts copy header, body and their colors.
                                    text.params = se.synenia.domain.model.startpage.TextStartPageComponentParams().also { params ->
                                        params.header = paramsTO.header
                                        params.body = paramsTO.body
                                        params.backgroundColor = paramsTO.backgroundColor
                                        params.textColorHeader = paramsTO.textColorHeader
                                        params.textColorBody = paramsTO.textColorBody
                                        params.separatorColor = paramsTO.separatorColor
                                    }
                                }

                                is StartPagePartCarouselLarge -> se.synenia.domain.model.startpage.StartPagePartCarouselLarge().also { large ->
                                    large.params = partTO.params.convert()
                                }

                                is StartPagePartCarouselMedium -> se.synenia.domain.model.startpage.StartPagePartCarouselMedium().also { medium ->
                                    medium.params = partTO.params.convert()
                                }

                                is StartPagePartCarouselSmall -> se.synenia.domain.model.startpage.StartPagePartCarouselSmall().also { small ->
                                    small.params = partTO.params.convert()
                                }

                                is StartPagePartCarousel -> se.synenia.domain.model.startpage.StartPagePartCarousel().also { carousel ->
                                    carousel.params = partTO.params.convert()
                                    // Only the plain carousel copies an id; the large, medium and
                                    // small variants copy just their converted params.
                                    carousel.id = partTO.id
                                }

                                is StartPagePartTitleGroup -> se.synenia.domain.model.startpage.StartPagePartTitleGroup().also { group ->
                                    group.id = partTO.id
                                    val paramsTO = partTO.params
                                    // Both the primary and the secondary component are read
                                    // without null checks. Each copies its name and passes its
                                    // params through unconverted.
                                    group.params = se.synenia.domain.model.startpage.TitleGroupStartPageComponentParams().also { params ->
                                        params.internalSpacing = paramsTO.internalSpacing
                                        params.externalSpacing = paramsTO.externalSpacing
                                        params._groupTypes = paramsTO._groupTypes
                                        val primaryComponentTO = paramsTO.primaryComponent
                                        params.primaryComponent = se.synenia.domain.model.startpage.ComponentHolder().also { holder ->
                                            holder.name = primaryComponentTO.name
                                            holder.params = primaryComponentTO.params
                                        }
                                        val secondaryComponentTO = paramsTO.secondaryComponent
                                        params.secondaryComponent = se.synenia.domain.model.startpage.ComponentHolder().also { holder ->
                                            holder.name = secondaryComponentTO.name
                                            holder.params = secondaryComponentTO.params
                                        }
                                    }
                                }

                                is StartPagePartHistorical -> se.synenia.domain.model.startpage.StartPagePartHistorical().also { historical ->
                                    historical.params = partTO.params.convert()
                                }

                                is StartPagePartEmpty -> se.synenia.domain.model.startpage.StartPagePartEmpty().also { empty ->
                                    empty.params = partTO.params.convert()
                                }

                                else -> null
                            }
                            // part is null only when the transfer part matched no known type, so
                            // just those entries are dropped.
                            if (part != null) {
                                parts.add(part)
                            }
                        }
                        // Passes a fresh copy of the collected list, so the layout does not share
                        // the local list instance.
                        layout.setParts(ArrayList(parts))
                        data.setLayout(layout)
                    }
                    mediaHost = appConfigTO.mediaHost
                    // True only when auth is present and both flags are true. For example,
                    // enabled=true with showLogin=false gives false, and a null auth gives false.
                    appHasLogin = appConfigTO.auth?.let { it.enabled && it.showLogin } ?: false
                    appRating = appConfigTO.appRating
                    titlePage = se.synenia.domain.model.TitlePage().also { page ->
                        page.enabled = appConfigTO.titlePage.enabled
                    }
                    // contextToken is read without a safe call, so the transfer object always
                    // supplies it. Only its enabled flag and API URL are copied.
                    contextToken = appConfigTO.contextToken.let { contextTokenTO ->
                        se.synenia.domain.model.ContextToken().also {
                            it.enabled = contextTokenTO.isEnabled
                            it.apiUrl = contextTokenTO.apiUrl
                        }
                    }
                }
                // Storage is updated only after the whole mapping succeeded: the config first,
                // then the cache date and the cached version code.
                storageUtils.saveAppConfig(appConfig)
                storageUtils.updateCacheDate()
                storageUtils.updateCachedAppConfigVersionCode()
                Timber.d("Alex setting up new api since appConfig was downloaded")
                val factory = apiServiceFactory
                val contextToken = appConfig.contextToken
                // The listeners are set up before restApi is replaced. The new API is built from
                // the context token that was just mapped, not from any earlier one.
                setupRxListeners()
                restApi = factory.createRestApi(contextToken)
                // The sharing flag is stored separately, in addition to being part of the saved
                // config.
                storageUtils.setSharingEnabled(appConfig.isSharingEnabled)
                // The same instance that was saved is returned as the result of apply.
                appConfig
            }
        }
    }

    /**
     * Ignores kind and uses target as the Context. Only name and callback are taken from the
     * incoming configuration. The helper is rebuilt with the no-backup directory turned on and
     * created by the framework factory, and other settings on the incoming configuration are not
     * passed on.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = target as Context
        val name = configuration.name
        val callback = configuration.callback
        // The callback is checked first, so a configuration missing both a callback and a name
        // fails with the callback message.
        if (callback == null) {
            throw IllegalArgumentException("Must set a callback to create the configuration.")
        }
        // A null or empty name both fail, because a database in the no-backup directory needs a
        // file name.
        if (name.isNullOrEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).noBackupDirectory(true).build())
    }

    /**
     * Ignores the task's outcome. The latch counts down whether the task succeeded, failed or was
     * cancelled, so a thread waiting on it is released in every case, and the continuation's
     * result is always null.
     */
    override fun then(task: Task<Any?>): Any? {
        val executor: ExecutorService = SharedExecutors.DEFAULT
        (target as CountDownLatch).countDown()
        return null
    }

    /**
     * Both target and value must be IssueData; the helper builds the result from the pair.
     */
    override fun convert(value: Any?): Any {
        return IssueDataManager.convertIssueData(target as IssueData, value as IssueData)
    }

    /**
     * The check on breadcrumbSource and the add to pendingHandlers run under the target's monitor,
     * so other code synchronized on the same DeferredAnalytics sees both or neither.
     */
    override fun registerBreadcrumbHandler(handler: BreadcrumbHandler) {
        // This local shadows the target property with the cast DeferredAnalytics, so every read
        // below goes through the cast object.
        val target = target as DeferredAnalytics
        synchronized(target) {
            if (target.breadcrumbSource == null) {
                // The handler waits in pendingHandlers only while analytics has not arrived (no
                // breadcrumb source yet); otherwise it goes to the source.
                target.pendingHandlers.add(handler)
            }
            // Reads breadcrumbSource again inside the same lock. When it is null, the call ends
            // after queuing the handler. When a source exists, the handler is registered with it
            // directly and never queued.
            target.breadcrumbSource?.register(handler)
        }
    }

    /**
     * The checked exception is declared for callers that see this method from Java; loading and
     * emitting are left to the issue manager.
     */
    @Throws(FileNotFoundException::class)
    override fun subscribe(emitter: ObservableEmitter<Any?>) {
        // The emitter is handed over as is, so every value, error and completion comes from the
        // issue manager's load.
        PrenlyIssueManager.loadIssueFile(target as IssueIdentifier, emitter)
    }

    /**
     * The billing result and the string argument are passed on unchanged, with the manager taken
     * from target.
     */
    override fun onConsumeResponse(result: BillingResult, s: String) {
        BillingManager.handlePurchaseResult(target as BillingManager, result, s)
    }

    /**
     * The list may be null and is passed through without a check.
     */
    override fun onAdditionalTtsInstancesCreated(list: MutableList<*>?) {
        TtsService.handleAdditionalInstances(target as TtsService, list)
    }

    /**
     * target must be an IntArray, passed along with the index, the styled text and the view.
     */
    override fun onTextView(index: Int, text: Spanned?, view: ReaderTextView) {
        ArticleUtil.handleTextView(target as IntArray, index, text, view)
    }

    /**
     * As an Action, this runs with no input and simply asks the dialog held in target to dismiss
     * itself when its check in that helper allows.
     */
    override fun run() {
        InterstitialModalDialog.dismissIfNotLoaded(target as InterstitialModalDialog)
    }

    /**
     * Uses equals on value, so it returns true only for objects equal to target, not just the same
     * instance. kind plays no part.
     */
    override fun test(value: Any): Boolean {
        return value == target
    }
}
