package se.synenia.media.reader.titlemanager

import se.synenia.domain.model.FavoriteTransferList
import se.synenia.domain.model.Title
import se.synenia.domain.model.TransferredFavorites
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.api.rest.response.EmptyResponse
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManager
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.titlemanager.api.TitleApi
import se.synenia.media.reader.titlemanager.model.UserTitleSelection
import se.synenia.media.reader.titlemanager.storage.TitleStoragePreferences

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

/**
 * Holds the titles the server offers, the favourite titles and the title the user picked. A
 * favourite changes on the server first; the local copy follows a successful answer. setup must
 * run before any other call.
 */
class TitleManagerImpl private constructor() : TitleManager {

  private lateinit var titleStorage: TitleStoragePreferences
  private lateinit var automaticDownloadManager: AutomaticDownloadManager
  private lateinit var titleApi: TitleApi

  private val titlesSubject = BehaviorSubject.create<List<Title>>()
  private val favoritesSubject = BehaviorSubject.createDefault<Set<Int>>(emptySet())
  private val userTitleSubject = BehaviorSubject.createDefault<UserTitleSelection>(UserTitleSelection.NotSelected)

  fun setup(titleStorage: TitleStoragePreferences, automaticDownloadManager: AutomaticDownloadManager, titleApi: TitleApi) {
    this.titleStorage = titleStorage
    this.automaticDownloadManager = automaticDownloadManager
    this.titleApi = titleApi
    favoritesSubject.onNext(titleStorage.localFavorites.toSet())
    val userTitleId = titleStorage.userTitleId
    userTitleSubject.onNext(if (userTitleId != null) UserTitleSelection.SelectedTitle(userTitleId) else UserTitleSelection.NotSelected)
  }

  /**
   * The selection is kept only when the server answers with titles for it. The automatic
   * downloads then follow the titles the server preselects for that selection.
   */
  override fun setUserTitle(title: UserTitleSelection?): Observable<DataResult<List<Title>>> {
    val selection = title ?: UserTitleSelection.NotSelected
    return requestTitles(selection).doOnNext { result ->
      if (result.indicatesSuccess()) {
        titleStorage.userTitleId = (selection as? UserTitleSelection.SelectedTitle)?.titleId
        userTitleSubject.onNext(selection)
        automaticDownloadManager.syncWithPreselected()
      }
    }
  }

  override fun clearData() {
    setLocalFavorites(emptyList())
    titleStorage.userTitleId = null
    userTitleSubject.onNext(UserTitleSelection.NotSelected)
  }

  override fun addFavorite(titleId: Int): Observable<DataResult<EmptyResponse>> {
    return titleApi.addFavoriteRequest(titleId).map { nonNullResult(it) }.doOnNext { result ->
      if (result.indicatesSuccess()) {
        setLocalFavorites((favoriteTitlesIds() + titleId).toList())
      }
    }
  }

  override fun removeFavorite(titleId: Int): Observable<DataResult<EmptyResponse>> {
    return titleApi.removeFavoriteRequest(titleId).map { nonNullResult(it) }.doOnNext { result ->
      if (result.indicatesSuccess()) {
        setLocalFavorites((favoriteTitlesIds() - titleId).toList())
      }
    }
  }

  override fun getFavoritesTransferList(): Observable<DataResult<FavoriteTransferList>> {
    return titleApi.requestTitleTransferList().map { nonNullResult(it) }
  }

  override fun transferFavorites(): Observable<DataResult<TransferredFavorites>> {
    return titleApi.transferFavoriteTitles().map { nonNullResult(it) }
  }

  /**
   * The titles as the server offers them when no title is preferred, so every option shows. A
   * failed request gives no titles, so supportsUserSelectedTitle still emits its decision (false).
   */
  override fun observeUserPreferredTitleOptions(): Observable<List<Title>> {
    return titleApi.requestTitlesObservable(UserTitleSelection.NotSelected)
      .map { it.data ?: emptyList() }
  }

  override fun observeUserTitle(): Observable<UserTitleSelection> = userTitleSubject.hide()

  override fun getUserTitle(): UserTitleSelection = userTitleSubject.value ?: UserTitleSelection.NotSelected

  override fun loadTitles(): Observable<DataResult<List<Title>>> = requestTitles(getUserTitle())

  override fun favoriteTitlesIds(): Set<Int> = favoritesSubject.value ?: emptySet()

  override fun favoriteTitles(): TitleManager.FavoriteTitles = mapTitleSet(favoriteTitlesIds())

  override fun favoriteTitlesStream(): Observable<TitleManager.FavoriteTitles> = favoritesSubject.map(::mapTitleSet)

  override fun observeTitles(): Observable<List<Title>> = titlesSubject.hide()

  /**
   * Supported when the server offers more than one title to pick from.
   */
  override fun supportsUserSelectedTitle(): Observable<Boolean> {
    return observeUserPreferredTitleOptions().map(::mapTitles).map(::reduceTitleSet)
  }

  /**
   * Replaces the favourites, for example with those of the account after sign-in.
   */
  @Synchronized
  override fun setLocalFavorites(favorites: List<Int>) {
    titleStorage.localFavorites = favorites
    favoritesSubject.onNext(favorites.toSet())
  }

  private fun requestTitles(selection: UserTitleSelection): Observable<DataResult<List<Title>>> {
    return titleApi.requestTitlesObservable(selection)
      .map { result -> if (result.indicatesSuccess()) DataResult.success(result.data ?: emptyList()) else nonNullResult(result) }
      .doOnNext { onDataResult(this, it) }
      .doOnError(::onError)
  }

  companion object {
    private val sharedInstance by lazy { TitleManagerImpl() }

    @JvmStatic
    fun getInstance(): TitleManagerImpl = sharedInstance

    /**
     * Only the type argument changes: failed results carry no data, and the repository's
     * successful ones always do.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> nonNullResult(result: DataResult<T?>): DataResult<T> = result as DataResult<T>

    /**
     * A successful title list becomes the current titles, here and in the title cache.
     */
    @JvmStatic
    fun onDataResult(manager: TitleManagerImpl, result: DataResult<*>) {
      if (result.indicatesSuccess()) {
        @Suppress("UNCHECKED_CAST")
        val titles = result.data as List<Title>
        TitleCache.setTitles(titles)
        manager.titlesSubject.onNext(titles)
      }
    }

    /**
     * A title event carries nothing to act on; nothing in the app emits one.
     */
    @JvmStatic
    fun handleTitleEvent(@Suppress("UNUSED_PARAMETER") titleEvent: unnamed.TitleEvent) {
    }

    @JvmStatic
    fun onError(error: Throwable) {
      Timber.e(error, "Title request failed")
    }

    /**
     * The distinct ids of the titles.
     */
    @JvmStatic
    fun mapTitles(titles: List<Title>): Set<Int> = titles.mapTo(LinkedHashSet()) { it.id }

    @JvmStatic
    fun mapTitleSet(titleIds: Set<Int>): TitleManager.FavoriteTitles = TitleManager.FavoriteTitles(titleIds.toList())

    /**
     * True when there is more than one title to choose between.
     */
    @JvmStatic
    fun reduceTitleSet(titleIds: Set<Int>): Boolean = titleIds.size > 1
  }
}
