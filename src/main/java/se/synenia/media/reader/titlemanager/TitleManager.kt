/*
 * Declares the contract for choosing a user title and managing favorite titles. Network-backed
 * operations return Observables of DataResult. Getters such as getUserTitle, favoriteTitlesIds and
 * favoriteTitles return current values directly, while the observe and stream methods emit updates
 * over time.
 */
package se.synenia.media.reader.titlemanager

import se.synenia.domain.model.FavoriteTransferList
import se.synenia.domain.model.Title
import se.synenia.domain.model.TransferredFavorites
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.api.rest.response.EmptyResponse
import se.synenia.media.reader.titlemanager.model.UserTitleSelection

import io.reactivex.Observable

interface TitleManager {

  data class FavoriteTitles(val favoriteTitleIds: List<Int> = emptyList()) {
    /**
     * Scans the list linearly. A duplicate id does not change the answer, and an empty list makes
     * every title a non-favorite.
     */
    fun isFavorite(titleId: Int): Boolean {
      return favoriteTitleIds.contains(titleId)
    }
  }

  fun setUserTitle(title: UserTitleSelection?): Observable<DataResult<List<Title>>>
  fun clearData()
  fun addFavorite(titleId: Int): Observable<DataResult<EmptyResponse>>
  fun removeFavorite(titleId: Int): Observable<DataResult<EmptyResponse>>
  fun getFavoritesTransferList(): Observable<DataResult<FavoriteTransferList>>
  fun transferFavorites(): Observable<DataResult<TransferredFavorites>>

  fun observeUserPreferredTitleOptions(): Observable<List<Title>>
  fun observeUserTitle(): Observable<UserTitleSelection>
  fun getUserTitle(): UserTitleSelection
  fun loadTitles(): Observable<DataResult<List<Title>>>
  fun favoriteTitlesIds(): Set<Int>
  fun favoriteTitles(): FavoriteTitles
  fun favoriteTitlesStream(): Observable<FavoriteTitles>
  fun observeTitles(): Observable<List<Title>>
  fun supportsUserSelectedTitle(): Observable<Boolean>
  fun setLocalFavorites(favorites: List<Int>)
}
