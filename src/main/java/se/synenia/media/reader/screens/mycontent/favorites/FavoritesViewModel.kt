/*
 * Produces the user's favourite titles by combining the full title list with the favourites set
 * from TitleManager. loadFavorites fetches the titles once on an io thread and pushes a successful
 * result into titles. favoritesStream keeps the server order and filters it again whenever either
 * source emits. removeFavorite only sends the removal and does not edit titles itself; failures in
 * either call are logged with Timber and leave the current list as it was.
 */
package se.synenia.media.reader.screens.mycontent.favorites

import android.app.Application

import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import se.synenia.domain.model.Title
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.utils.AutoDisposeViewModel

import timber.log.Timber

/**
 * The favourite titles of my content: the server's titles that the user marked as favourites.
 */
class FavoritesViewModel(application: Application) : AutoDisposeViewModel(application) {
    private val titleManager: TitleManager = TitleManagerImpl.getInstance()
    /**
     * Starts empty so combineLatest can emit as soon as the favourites set arrives, before any
     * load has finished. For example, titles [A, B, C] with favourites {C, A} give [A, C]: order
     * comes from the titles, membership from the favourites.
     */
    private val titles = BehaviorSubject.createDefault(emptyList<Title>())

    /** The favourite titles, in the server's order, delivered on the main thread. */
    val favoritesStream: Observable<List<Title>> = Observable
        .combineLatest(titles, titleManager.favoriteTitlesStream()) { all: List<Title>, favorites: TitleManager.FavoriteTitles ->
            all.filter { favorites.isFavorite(it.id) }
        }
        .observeOn(AndroidSchedulers.mainThread())

    fun loadFavorites() {
        // take(1) ends the load after its first result. The subscription is bound to this view
        // model through AutoDispose.
        titleManager.loadTitles()
            .subscribeOn(Schedulers.io())
            .take(1)
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({ result -> handleFavoritesResult(this, result) }, { error -> Timber.w(error) })
    }

    fun removeFavorite(titleId: Int) {
        // A result that does not indicate success is logged the same way as a thrown error.
        titleManager.removeFavorite(titleId)
            .subscribeOn(Schedulers.io())
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({ result -> if (!result.indicatesSuccess()) Timber.w(result.error) }, { error -> Timber.w(error) })
    }

    private fun onFavoritesResult(result: DataResult<List<Title>>) {
        if (result.indicatesSuccess()) {
            titles.onNext(result.data)
        } else {
            Timber.w(result.error)
        }
    }

    companion object {
        @JvmStatic
        fun handleFavoritesResult(viewModel: FavoritesViewModel, result: DataResult<List<Title>>) =
            viewModel.onFavoritesResult(result)
    }
}
