/*
 * Drives the page for one title: it loads the title list, the favorite titles, the
 * favorites-enabled flag and a paged list of that title's issues, merges them, and reduces the
 * result into Orbit state for the view. Issue rows come from an IssueDataSource created while the
 * view model is constructed, combined with the open-in-progress and download-status flows into
 * ArchiveItemData. View actions arrive through onAction, which routes them to paging, favorite
 * toggling, downloading, deleting and opening issues. When opening or downloading is refused,
 * handleIssueAccessDenied chooses a locked, purchase or subscription view from the offline app
 * config, login state and billing, and passes along a retry callback so the action can run again
 * after login.
 */
package se.synenia.media.reader.screens.titlepage

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.uber.autodispose.autoDispose
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.syntax.simple.intent
import org.orbitmvi.orbit.viewmodel.container
import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.InAppProducts
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media
import se.synenia.domain.model.Title
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.issuemanager.query.IssueQuery
import se.synenia.media.reader.mvi.MviViewModel
import se.synenia.media.reader.screens.adapter.ArchiveAdapterItemConverter
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem
import se.synenia.media.reader.screens.adapter.items.LoadingArchiveItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.screens.adapter.items.RetryArchiveItem
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource
import se.synenia.media.reader.screens.archive.datasource.issue.IssueDataSource
import se.synenia.media.reader.screens.archive.datasource.issue.api.IssueDataApiImpl
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem
import se.synenia.media.reader.screens.archive.models.ArchiveItemData
import se.synenia.media.reader.screens.archive.models.RequestData
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.ArrayUtils
import se.synenia.media.reader.utils.ConnectivityUtils
import se.synenia.media.reader.utils.billing.PurchaseQueryListener
import se.synenia.media.reader.utils.parsedTabBarTintColor
import com.google.android.material.color.MaterialColors
import timber.log.Timber

/**
 * Subscriptions here are bound to this view model with autoDispose and their returned disposables
 * are not stored, so the CheckResult lint warning is suppressed; the manager dependencies default
 * to their shared instances.
 */
@SuppressLint("CheckResult")
internal class TitlePageViewModel(
    application: Application,
    val titleId: Int,
    private val billingManager: BillingManagerDelegate,
    private val titleManager: TitleManager = TitleManagerImpl.getInstance(),
    private val issueManager: IssueManager = PrenlyIssueManager.getInstance(),
    private val appConfigurationManager: AppConfigurationManager = AppConfigurationManager.getInstance(),
    private val userManager: UserManager = UserManager(),
) : MviViewModel<TitlePageState, TitlePageSideEffect, TitlePageViewAction>(application) {

    override val logTag: String = "TitlePageViewModel"

    override val container: Container<TitlePageState, TitlePageSideEffect> =
        container(TitlePageState.TitlePageData())

    /**
     * Seeded with a value, so the first subscription in loadData emits at once; later values come
     * only from retry, and switchMap ignores the value itself.
     */
    private val refreshDataSourceSubject: BehaviorSubject<Any> = BehaviorSubject.createDefault(true)
    /**
     * Set of issues being opened right now, passed to the item converter so their rows can reflect
     * it.
     */
    private val loadingIssuesFlow = IssueDownloadService.issueOpenInProgressFlow
    /**
     * Declared and set to null before issueResultStream, whose initializer calls createDataSource
     * and assigns this field; if this declaration came after it, its null initializer would
     * overwrite the created source and paging actions would do nothing.
     */
    private var dataSource: IssueDataSource? = null
    private var retryTextColor: Int = 0

    /**
     * Recomputed on each read: it uses the tint parsed from the offline app config, or, when there
     * is no config or no parsed value, the theme's colorPrimary, which itself falls back to
     * R.color.primary_color if the attribute cannot be resolved.
     */
    val tabBarTintColor: Int
        get() {
            val context = SyneniaReaderApplication.getContext()
            val defaultColor = MaterialColors.getColor(
                SyneniaReaderApplication.getContext(),
                R.attr.colorPrimary,
                ContextCompat.getColor(context, R.color.primary_color),
            )
            return AppConfigurationManager.getInstance().fetchOffline()?.parsedTabBarTintColor(defaultColor) ?: defaultColor
        }
    /**
     * Built once at construction and reused by every rebuild in loadData; combineLatest emits only
     * after each of the three sources has emitted once, then again whenever any of them changes.
     */
    private var issueResultStream: Observable<ArchiveItemData> = Observable.combineLatest(
        loadingIssuesFlow,
        issueManager.getIssueDownloadStatusFlow(),
        createDataSource().pageStream,
    ) { issuesInProcess: Set<OpeningIssue>,
        issueStatus: Map<IssueIdentifier, Int>,
        searchResult: PagingDataSource.SearchResult<SearchSourceItem> ->
        val hasResult = searchResult.items.isNotEmpty()

        val resultItems = ArrayUtils.convert(searchResult.items) { sourceItem: SearchSourceItem ->
            itemConverter.sourceToAdapterItem(sourceItem, issuesInProcess, issueStatus)
        }

        // For example, with totalEntries 12 the list becomes a plural header built with 12, then
        // the 12 converted rows, then a loading row while another page loads, and last a retry row
        // if the last page failed.
        if (searchResult.isTotalEntriesExists) {
            val prefix =
                SyneniaReaderApplication.getContext().resources.getQuantityString(R.plurals.x_issues_plural, searchResult.totalEntries, searchResult.totalEntries)
            val header = HeaderArchiveItem(prefix, TITLE_HITS_ITEM_ID)

            resultItems.add(0, header)
        }

        if (searchResult.isLoading) resultItems.add(LoadingArchiveItem())

        searchResult.errorLoadingLastPage?.let { cause ->
            resultItems.add(RetryArchiveItem(cause, retryTextColor))
        }

        ArchiveItemData(
            items = resultItems,
            hasResult = hasResult,
            isEndReached = searchResult.isFinished,
            isLoading = searchResult.isLoading,
            isFetchFailed = searchResult.isFailedLoadingLastPage,
            data = RequestData(
                requestId = searchResult.requestId,
                totalHits = searchResult.totalEntries
            )
        )
    }

    /**
     * Favorite icons and descriptions are resolved once here and reused in every TitlePageData
     * that pageLoad builds.
     */
    private val favoriteDrawable: Drawable? = AppCompatResources.getDrawable(application, R.drawable.ic_favorite_filled)
    private val removeFavoritesContextDescription = application.getString(R.string.remove_favorite)
    private val notFavoriteDrawable: Drawable? = AppCompatResources.getDrawable(application, R.drawable.ic_favorite_unfilled)
    private val addFavoritesContextDescription = application.getString(R.string.add_favorite)
    /**
     * Kept outside the state so each rebuild in pageLoad keeps the user's last collapse choice.
     */
    private var isDescriptionCollapsed: Boolean = true
    /**
     * Used only inside the issueResultStream lambda, which first runs when loadData subscribes,
     * after construction has finished, even though this field is declared after that stream.
     */
    private val itemConverter = ArchiveAdapterItemConverter()

    override fun onAction(action: TitlePageViewAction) {
        when (action) {
            is TitlePageViewAction.CollapseTextAction -> setCollapsed(action.id, action.isCollapsed)
            is TitlePageViewAction.DeleteClickAction -> deleteItem(action.item)
            is TitlePageViewAction.DownloadClickAction -> downloadItem(action.item)
            is TitlePageViewAction.IconClickAction -> iconClicked(action.itemId, action.token)
            is TitlePageViewAction.IsListHeaderHidden -> showTopHeader(action.isHidden)
            is TitlePageViewAction.ItemClickAction -> itemClick(action.item)
            TitlePageViewAction.BackPressed -> closePage()
            TitlePageViewAction.OpenMyContentClickAction -> openMyContentClicked()
            TitlePageViewAction.ReachedBottomOfPage -> loadNextPage()
            TitlePageViewAction.ReloadPageClickAction -> reloadPage()
            TitlePageViewAction.RetryClickAction -> retry()
            TitlePageViewAction.ViewLoaded -> loadData()
        }
    }

    /**
     * Called on ViewLoaded; each call adds a further subscription, and each is disposed through
     * autoDispose.
     */
    private fun loadData() {
        // Every rebuild reuses the same issueResultStream, so the paging state of the existing
        // data source carries over rather than restarting. A retry replaces the streams of the
        // rebuild before it.
        refreshDataSourceSubject
            .observeOn(Schedulers.io())
            .switchMap {
                // The title list, favorites and favorites flag are rebuilt on each refresh; the
                // issue stream is not.
                Observable.combineLatest(
                    titleManager.loadTitles(),
                    titleManager.favoriteTitlesStream(),
                    appConfigurationManager.favoritesEnabledStream,
                    issueResultStream
                ) { titles: DataResult<List<Title>>,
                    favorites: TitleManager.FavoriteTitles,
                    isFavoritesSupported: Boolean,
                    items: ArchiveItemData ->
                    IssuesFavoritesTitles(titles, favorites, isFavoritesSupported, items)
                }
            }
            .autoDispose(this)
            .subscribe(::onIssuesFavoritesTitles)
    }

    /**
     * Failure to load titles maps to an error cause based only on connectivity; a successful list
     * that lacks this titleId is shown as an unreachable-server error.
     */
    private fun onIssuesFavoritesTitles(data: IssuesFavoritesTitles) {
                // Destructured in the field order of IssuesFavoritesTitles: titles, favorites,
                // favorites flag, issue data.
                val (titleResult, titleFavoriteList, isFavoritesSupported, issueData) = data
                if (!titleResult.indicatesSuccess()) {
                    Timber.w(titleResult.error)
                    updateError(exceptionToCause(titleResult.error), tabBarTintColor)
                    return
                }
                val title = titleResult.data.find { it.id == titleId }
                if (title != null) {
                    pageLoad(title, titleFavoriteList, isFavoritesSupported, issueData)
                } else {
                    updateError(NoInternetCause.UNREACHABLE_SERVER, tabBarTintColor)
                }
    }

    private fun closePage() = intent {
        postSideEffect(TitlePageSideEffect.ClosePageEffect)
    }

    /**
     * Starts loading the first page straight away and stores the source so that loadNextPage and
     * reloadPage can drive the same instance the stream reads from.
     */
    private fun createDataSource(): PagingDataSource<SearchSourceItem> {
        val dataSource = IssueDataSource(
                IssueDataApiImpl(PrenlyIssueManager.getInstance()),
                createIssueQuery()
        )

        dataSource.loadNext()
        this.dataSource = dataSource

        return dataSource
    }

    /**
     * Limits the query to this page's single title; both paging limits are passed as null.
     */
    private fun createIssueQuery(): IssueQuery =
        IssueQuery(titleIds = setOf(titleId), maxFailedPagesToSkip = null, limit = null)

    private fun deleteItem(item: RemovableItem) {
        issueManager.deleteDownloadedIssue(item.issueIdentifier)
    }

    /**
     * Branch order matters. If the user already owns a product matching this title, a snack bar is
     * posted. If a purchase is still in progress, nothing happens. Otherwise the locked state is
     * reduced and a purchase dialog is posted that carries onAccessDenied, so the refused action
     * can run again.
     */
    private fun determinePurchaseView(
        config: AppConfig,
        issueIdentifier: IssueIdentifier,
        thumbnail: Media?,
        itemName: String,
        onAccessDenied: () -> Unit,
    ) {
        when {
            shouldShowPurchasesSnackBar(issueIdentifier.titleId, config) -> intent {
                postSideEffect(TitlePageSideEffect.DisplayPurchaseSnackBar)
            }
            // Leaves the current state and side effects untouched while billing reports a purchase
            // in progress.
            billingManager.isPurchaseInProgress() -> return
            else -> intent {
                reduce {
                    TitlePageState.OnExternalResourceState(
                        externalResourceData = ExternalResourceData(
                            iconId = R.drawable.ic_lock,
                            primaryTextResId = R.string.issue_is_locked,
                            button = R.string.action_login to { login(onAccessDenied) }
                        ),
                        issueIdentifier = issueIdentifier,
                        thumbnail = thumbnail,
                        itemName = itemName,
                    )
                }
                postSideEffect(TitlePageSideEffect.DisplayPurchaseDialog(issueIdentifier, thumbnail, itemName, onAccessDenied))
            }
        }
    }

    /**
     * Only access denial is handled here; on denial the retry closure calls downloadItem again for
     * the same item, and the other callbacks are empty.
     */
    private fun downloadItem(item: PublicationPreviewBrowsableItem) {
        issueManager.downloadIssue(item.issueIdentifier, object : IssueManager.DownloadIssueCallback {
            override fun onAccessDenied() {
                handleIssueAccessDenied(item) { downloadItem(item) }
            }

            override fun onDownloaded(issueInfo: Array<IssueIdentifier>?) {}
            override fun onFail(exception: Throwable?) {}
            override fun onDownloadProgress(percentage: Int) {}
            override fun onDownloadStarted() {}
        })
    }

    /**
     * The throwable is not inspected; with a connection the cause is UNREACHABLE_SERVER, without
     * one it is NO_INTERNET.
     */
    private fun exceptionToCause(e: Throwable) =
        if (ConnectivityUtils.isConnectedToInternet())
            NoInternetCause.UNREACHABLE_SERVER
        else
            NoInternetCause.NO_INTERNET

    /**
     * Without an offline app config it returns with no change. When the config has products, a
     * title that has an active product goes to determinePurchaseView before login state is
     * checked, so a logged-in user of such a title sees the purchase flow rather than the
     * subscription dialog. Without products, login state alone chooses between the no-entitlement
     * view with a subscription dialog and the locked view with a login button.
     */
    private fun handleIssueAccessDenied(
        item: PublicationPreviewBrowsableItem,
        onAccessDenied: () -> Unit,
    ) {
        val appConfig = appConfigurationManager.fetchOffline() ?: return
        when {
            appConfig.hasProducts() -> {
                val products = appConfig.inAppProducts
                when {
                    titleHasProduct(products, item.issueIdentifier.titleId) -> {
                        determinePurchaseView(
                            config = appConfig,
                            issueIdentifier = item.issueIdentifier,
                            thumbnail = item.thumbnail,
                            itemName = item.itemName.orEmpty(),
                            onAccessDenied = onAccessDenied
                        )
                    }
                    // This branch means the user is logged in but the title has no active product,
                    // so a no-entitlement view is shown and a subscription dialog is posted.
                    userManager.isLoggedIn -> intent {
                        reduce {
                            TitlePageState.OnExternalResourceState(
                                externalResourceData = ExternalResourceData(
                                    iconId = R.drawable.ic_no_entitlement,
                                    primaryTextResId = R.string.no_entitlement_for_issue,
                                    omitBottomBar = true
                                )
                            )
                        }
                        postSideEffect(TitlePageSideEffect.DisplaySubscriptionDialog)
                    }
                    // Reached only when the user is not logged in; with an external login module
                    // the purchase flow is still offered.
                    appConfig.isLoginModuleExternal -> {
                        determinePurchaseView(
                            config = appConfig,
                            issueIdentifier = item.issueIdentifier,
                            thumbnail = item.thumbnail,
                            itemName = item.itemName.orEmpty(),
                            onAccessDenied = onAccessDenied
                        )
                    }
                    else -> intent {
                        reduce {
                            TitlePageState.OnExternalResourceState(
                                externalResourceData = ExternalResourceData(
                                    iconId = R.drawable.ic_unlocked,
                                    omitBottomBar = true,
                                    button = R.string.action_login to { login(onAccessDenied) }
                                )
                            )
                        }
                    }
                }
            }
            userManager.isLoggedIn -> intent {
                reduce {
                    TitlePageState.OnExternalResourceState(
                        externalResourceData = ExternalResourceData(
                            iconId = R.drawable.ic_no_entitlement,
                            primaryTextResId = R.string.no_entitlement_for_issue,
                            omitBottomBar = true
                        )
                    )
                }
                postSideEffect(TitlePageSideEffect.DisplaySubscriptionDialog)
            }
            else -> intent {
                reduce {
                    TitlePageState.OnExternalResourceState(
                        externalResourceData = ExternalResourceData(
                            iconId = R.drawable.ic_lock,
                            primaryTextResId = R.string.issue_is_locked,
                            secondaryTextResId = R.string.login_to_acquire_issue,
                            button = R.string.action_login to { login(onAccessDenied) }
                        )
                    )
                }
            }
        }
    }

    /**
     * The token is the favorite marker of the clicked icon, and the call toggles it: FAVORITE
     * removes the title and NOT_FAVORITE adds it. Any other token returns before subscribing, and
     * itemId is not used.
     */
    private fun iconClicked(itemId: Long, token: Any?) {
        when (token) {
            Favorite.FAVORITE -> titleManager.removeFavorite(titleId)
            Favorite.NOT_FAVORITE -> titleManager.addFavorite(titleId)
            else -> return
        }
            .autoDispose(this)
            .subscribe()
    }

    private fun itemClick(item: PublicationPreviewBrowsableItem?) {
        item?.let {
            openIssue(item)
        }
    }

    /**
     * The Login effect carries the retry callback, so after a successful login the denied download
     * or open can run again.
     */
    private fun login(onAccessDenied: () -> Unit) = intent {
        postSideEffect(TitlePageSideEffect.Login { onAccessDenied() })
    }

    /**
     * Both this and reloadPage ask the same data source for its next page; without a data source
     * they do nothing.
     */
    private fun loadNextPage() {
        dataSource?.loadNext()
    }

    /**
     * Opening goes through IssueDownloadService; on denial the retry closure is itemClick, and
     * only onIssueReady produces a side effect.
     */
    private fun openIssue(item: PublicationPreviewBrowsableItem) {
        val issueDownload = IssueDownloadService.forIssue(item.issueIdentifier)
            .with(object: IssueDownloadService.Callback {
                override fun onAccessDenied() {
                    handleIssueAccessDenied(item) { itemClick(item) }
                }

                override fun onDownloaded(issueIdentifiers: Array<out IssueIdentifier>?) {}

                override fun onDownloadProgress(bytesJustDownloaded: Long, bytesTotal: Long) {}

                override fun onDownloadStarted() {}

                override fun onFail(e: Throwable?) {}

                override fun hideProgressBar() {}

                override fun onIssueReady(
                    contextIssueIdentifier: IssueIdentifier,
                    issue: Issue,
                    pdfPageCount: Int,
                    startingPage: Int,
                    totalPages: Int
                ) {
                    intent {
                        // The page count values are not forwarded; both are passed as zero, and
                        // only startingPage is taken from the callback.
                        postSideEffect(TitlePageSideEffect.OpenIssueEffect(contextIssueIdentifier, issue, 0, 0, startingPage))
                    }
                }
            })
        issueDownload.open()
    }

    private fun openMyContentClicked() = intent {
        // Unless the current state is a DataState, the click is dropped.
        if (state !is TitlePageState.DataState) return@intent
        postSideEffect(TitlePageSideEffect.OpenMyContentPageEffect)
    }

    /**
     * Replaces the whole state, so an error or external-resource view is cleared on the next
     * successful emission, and the list header becomes visible again.
     */
    private fun pageLoad(
        title: Title,
        titleFavoriteList: TitleManager.FavoriteTitles,
        isFavoritesSupported: Boolean,
        issueData: ArchiveItemData
    ) = intent {
        reduce {
            TitlePageState.TitlePageData(
                titleData = TitleData(
                    title = title,
                    showOpenMyContent = titleFavoriteList.isFavorite(title.id),
                    isFavorite = titleFavoriteList.isFavorite(title.id),
                    favoriteDrawable = favoriteDrawable,
                    removeFavoritesContextDescription = removeFavoritesContextDescription,
                    notFavoriteDrawable = notFavoriteDrawable,
                    addFavoritesContextDescription = addFavoritesContextDescription,
                    isDescriptionCollapsed = isDescriptionCollapsed,
                    collapseViewId = COLLAPSIBLE_TEXT_ID
                ),
                externalResourcesVisible = false,
                isListHeaderHidden = false,
                archiveItemData = issueData,
                isDescriptionCollapsed = isDescriptionCollapsed
            )
        }
    }

    private fun reloadPage() {
        dataSource?.loadNext()
    }

    /**
     * Pushes a new value, so switchMap drops the previous combined subscription and reloads
     * titles, favorites and the flag.
     */
    private fun retry() {
        this.refreshDataSourceSubject.onNext(true)
    }

    /**
     * Stores the choice for later rebuilds as well as telling the view which item to collapse or
     * expand.
     */
    private fun setCollapsed(itemId: Long, collapsed: Boolean) = intent {
        isDescriptionCollapsed = collapsed
        postSideEffect(TitlePageSideEffect.CollapseTextItem(itemId, collapsed))
    }

    /**
     * Takes the first sku of each purchase; for example, if a purchase has skus [a] and a product
     * named a lists this titleId, the result is true.
     */
    private fun shouldShowPurchasesSnackBar(titleId: Int, appConfig: AppConfig): Boolean {
        // Set by the purchase listener; only seen here if it is called back synchronously
        val showSnackBar = BooleanArray(1)
        billingManager.queryPurchases { purchasesList ->
            val usersSkuList: MutableList<String> = mutableListOf()
            for (item in purchasesList) {
                if (item.skus.isNotEmpty()) usersSkuList.add(item.skus[0])
            }

            for (item in appConfig.inAppProducts) {
                if (item.titleIds.contains(titleId) && usersSkuList.contains(item.productName)) {
                    showSnackBar[0] = true
                    break
                }
            }
        }
        return showSnackBar[0]
    }

    /**
     * Only a TitlePageData state is changed; any other state is kept as it is.
     */
    private fun showTopHeader(hidden: Boolean) = intent {
        reduce {
            (state as? TitlePageState.TitlePageData)?.copy(isListHeaderHidden = hidden) ?: state
        }
    }

    /**
     * True when at least one active product lists the title id; an empty list gives false.
     */
    private fun titleHasProduct(inAppProducts: List<InAppProducts>, id: Int) =
        inAppProducts.any { it.titleIds.contains(id) && it.active }

    /**
     * Replaces any state with an error state drawn in the given color.
     */
    private fun updateError(cause: NoInternetCause, color: Int) = intent {
        reduce {
            TitlePageState.ErrorState(
                errorData = ErrorData(
                    backgroundColor = color,
                    noInternetCause = cause
                )
            )
        }
    }

    /**
     * Bundles one emission of the four combined streams in loadData for onIssuesFavoritesTitles.
     */
    data class IssuesFavoritesTitles(
        val titles: DataResult<List<Title>>,
        val favorites: TitleManager.FavoriteTitles,
        val isFavoritesSupported: Boolean,
        val items: ArchiveItemData,
    )

    /**
     * Supplies the billing lookups that determinePurchaseView and shouldShowPurchasesSnackBar
     * need.
     */
    interface BillingManagerDelegate {
        fun queryPurchases(purchaseListener: PurchaseQueryListener)

        fun isPurchaseInProgress(): Boolean
    }

    companion object {
        /**
         * A static entry point that forwards to the private handler, so it can be called as a
         * static method from Java.
         */
        @JvmStatic
        fun onIssuesFavoritesTitles(viewModel: TitlePageViewModel, data: IssuesFavoritesTitles) =
            viewModel.onIssuesFavoritesTitles(data)

        /**
         * A fixed item id for the hit-count header row placed at the top of the issue list.
         */
        private const val TITLE_HITS_ITEM_ID = 71554L
        private const val MAX_ROWS = 3
        internal const val BIG_TITLE_ID = 131398L
        /**
         * The item id passed as collapseViewId in TitleData for the collapsible description.
         */
        private const val COLLAPSIBLE_TEXT_ID = 131397L
    }
}
