/*
 * Keeps the titles overview state. It loads the title list on each view load or retry, fetches one
 * latest-issue cover per title, and merges titles, covers and the favourites stream into a fresh
 * state whenever any of them changes. Results arrive on background threads and are stored in the
 * fields; showTitles turns them into state, so the grid fills in as covers come. A heart click
 * only sends an add or remove request. On a load failure an error is set and the last titles stay
 * shown.
 */
package se.synenia.media.reader.screens.titlesoverview

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.syntax.simple.intent
import org.orbitmvi.orbit.viewmodel.container
import se.synenia.domain.model.Media
import se.synenia.domain.model.Title
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.mvi.MviViewModel
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.utils.ConnectivityUtils
import timber.log.Timber

/**
 * The titles overview: the server's titles, each with the cover of its latest issue and, when
 * the configuration has favourites, a heart that adds or removes the title on the server.
 */
class TitlesOverviewViewModel(
    application: Application,
    private val titleManager: TitleManager = TitleManagerImpl.getInstance(),
    private val issueManager: IssueManager = PrenlyIssueManager.getInstance(),
    private val appConfigurationManager: AppConfigurationManager = AppConfigurationManager.getInstance(),
) : MviViewModel<TitleOverviewState, TitleOverviewSideEffect, TitlesOverviewViewAction>(application) {

    override val logTag: String = "TitlesOverviewViewModel"

    override val container: Container<TitleOverviewState, TitleOverviewSideEffect> = container(TitleOverviewState())

    /** The token of a title's heart: the title and whether it is a favourite now. */
    data class FavoriteToken(val titleId: Int, val isFavorite: Boolean)

    private var titles: List<Title> = emptyList()
    private var favorites = TitleManager.FavoriteTitles()
    private var favoritesEnabled = false
    /** The latest issue's cover of each title whose cover was fetched. */
    private val thumbnails = mutableMapOf<Int, Media?>()
    /**
     * Held so that a new load disposes the previous one before it can deliver.
     */
    private var titlesLoad: Disposable? = null

    init {
        // combineLatest waits until both streams have emitted. Before that, favoritesEnabled stays
        // false and no heart is shown; after that, each emission of either stream rebuilds the
        // state.
        Observable.combineLatest(
            titleManager.favoriteTitlesStream(),
            appConfigurationManager.favoritesEnabledStream,
        ) { favoriteTitles: TitleManager.FavoriteTitles, enabled: Boolean -> favoriteTitles to enabled }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe { (favoriteTitles, enabled) ->
                favorites = favoriteTitles
                favoritesEnabled = enabled
                showTitles()
            }
    }

    override fun onAction(action: TitlesOverviewViewAction) {
        when (action) {
            TitlesOverviewViewAction.ViewLoaded, TitlesOverviewViewAction.Retry -> loadTitles()
            is TitlesOverviewViewAction.TitleClickedLoaded -> openTitle(action.titleId)
            is TitlesOverviewViewAction.LaunchTitlePageRequest -> openTitle(action.titleId)
            is TitlesOverviewViewAction.IconClick -> toggleFavorite(action.token)
        }
    }

    private fun loadTitles() {
        titlesLoad?.dispose()
        // Only the first result is taken, and it reaches onTitlesResult through
        // handleTitlesResult.
        titlesLoad = titleManager.loadTitles()
            .subscribeOn(Schedulers.io())
            .take(1)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({ result -> handleTitlesResult(this, result) }, { error -> showError(error) })
    }

    private fun onTitlesResult(result: DataResult<List<Title>>) {
        // A failure leaves titles and the shown grid as they were and only sets the error.
        if (!result.indicatesSuccess()) {
            showError(result.error)
            return
        }
        titles = result.data
        showTitles()
        // Only titles without a map entry are fetched. A cover that was already fetched, even as
        // null, is kept. A title whose fetch failed has no entry, so it is tried again on the next
        // load.
        titles.filter { it.id !in thumbnails }.forEach { loadThumbnail(it.id) }
    }

    private fun loadThumbnail(titleId: Int) {
        // Asks for a single latest issue; an empty result stores a null cover.
        issueManager.requestLatestIssuesStream(titleId, 1)
            .subscribeOn(Schedulers.io())
            .take(1)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({ result ->
                if (result.indicatesSuccess()) {
                    thumbnails[titleId] = result.data.firstOrNull()?.thumbnail
                    showTitles()
                }
            }, { error -> Timber.w(error) })
    }

    private fun showTitles() = intent {
        // The state is rebuilt in full from the fields on each call, so the order in which title,
        // cover and favourite updates arrive does not matter.
        val shown = titles.map { title ->
            TitleOverviewData(
                titleId = title.id,
                displayName = title.name,
                thumbnail = thumbnails[title.id],
                favorite = if (favoritesEnabled) {
                    val isFavorite = favorites.isFavorite(title.id)
                    // The token records the favourite state at build time. For example, title 5
                    // shown as a favourite carries (5, true), so a click on its heart requests
                    // removal.
                    Favorite.FavoriteData(isFavorite, FavoriteToken(title.id, isFavorite))
                } else {
                    Favorite.NoFavorite
                },
            )
        }
        // Any earlier error is cleared once titles are shown.
        reduce { TitleOverviewState(titles = shown, error = null) }
    }

    private fun showError(error: Throwable?) = intent {
        Timber.w(error)
        // The cause is chosen when the error happens: with a connection present, the server is
        // taken to be unreachable.
        val cause = if (ConnectivityUtils.isConnectedToInternet()) NoInternetCause.UNREACHABLE_SERVER else NoInternetCause.NO_INTERNET
        reduce { state.copy(error = cause) }
    }

    private fun openTitle(titleId: Int) = intent {
        postSideEffect(TitleOverviewSideEffect.OpenTitlePageEffect(titleId))
    }

    /** A favourite is removed, any other title added; the heart follows once the server agrees. */
    private fun toggleFavorite(token: Any?) {
        // Tokens of any other type are ignored.
        val favoriteToken = token as? FavoriteToken ?: return
        val request = if (favoriteToken.isFavorite) {
            titleManager.removeFavorite(favoriteToken.titleId)
        } else {
            titleManager.addFavorite(favoriteToken.titleId)
        }
        // A failed request is only logged; the shown heart is not changed here but only by the
        // favourites stream.
        request.subscribeOn(Schedulers.io())
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({ result -> if (!result.indicatesSuccess()) Timber.w(result.error) }, { error -> Timber.w(error) })
    }

    class TitlesOverviewViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            require(modelClass.isAssignableFrom(TitlesOverviewViewModel::class.java)) { "Unknown view model $modelClass" }
            return TitlesOverviewViewModel(application) as T
        }
    }

    companion object {
        /**
         * JvmStatic makes this callable as a static method from Java; it only forwards to the
         * private onTitlesResult.
         */
        @JvmStatic
        fun handleTitlesResult(viewModel: TitlesOverviewViewModel, result: DataResult<List<Title>>) =
            viewModel.onTitlesResult(result)
    }
}
