/*
 * Declares the server calls behind the title manager. Each returns an Observable of a DataResult
 * whose data type is nullable, and TitleManagerImpl casts these to non-null types before passing
 * them on.
 */
package se.synenia.media.reader.titlemanager.api

import se.synenia.domain.model.FavoriteTransferList
import se.synenia.domain.model.Title
import se.synenia.domain.model.TransferredFavorites
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.api.rest.response.EmptyResponse
import se.synenia.media.reader.titlemanager.model.UserTitleSelection

import io.reactivex.Observable

/**
 * The server calls the title manager makes.
 */
interface TitleApi {
  /**
   * NotSelected asks for the titles offered with no preferred title, so every option is listed.
   */
  fun requestTitlesObservable(titleSelection: UserTitleSelection): Observable<DataResult<List<Title>?>>
  fun addFavoriteRequest(titleId: Int): Observable<DataResult<EmptyResponse?>>
  fun removeFavoriteRequest(titleId: Int): Observable<DataResult<EmptyResponse?>>
  fun requestTitleTransferList(): Observable<DataResult<FavoriteTransferList?>>
  fun transferFavoriteTitles(): Observable<DataResult<TransferredFavorites?>>
}
