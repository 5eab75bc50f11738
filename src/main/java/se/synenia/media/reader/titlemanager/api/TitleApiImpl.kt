/*
 * Adapts the repository's title and favorite calls to the TitleApi interface. Each method forwards
 * to one repository call and turns its result into an Observable with toObservable. The title
 * request is the only one that builds parameters, deriving them from the user's title selection.
 */
package se.synenia.media.reader.titlemanager.api

import se.synenia.domain.model.FavoriteTransferList
import se.synenia.domain.model.Repository
import se.synenia.domain.model.Title
import se.synenia.domain.model.TransferredFavorites
import se.synenia.domain.model.net.DataResult
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams
import se.synenia.media.reader.api.rest.response.EmptyResponse
import se.synenia.media.reader.titlemanager.model.UserTitleSelection

import io.reactivex.Observable

class TitleApiImpl(private val repository: Repository) : TitleApi {
  override fun requestTitlesObservable(titleSelection: UserTitleSelection): Observable<DataResult<List<Title>?>> {
    val paramsBuilder = TitlesRequestParams.Builder()
    // Only an explicitly selected title adds a preferred title id. Any other UserTitleSelection
    // builds the parameters without one, so the repository receives no title preference.
    if(titleSelection is UserTitleSelection.SelectedTitle){
      paramsBuilder.setPreferredTitleId(titleSelection.titleId)
    }
    return repository.requestTitles(paramsBuilder.build()).toObservable()
  }

  override fun addFavoriteRequest(titleId: Int): Observable<DataResult<EmptyResponse?>> {
    return repository.addFavorites(titleId).toObservable()
  }

  override fun removeFavoriteRequest(titleId: Int): Observable<DataResult<EmptyResponse?>> {
    return repository.removeFavorites(titleId).toObservable()
  }

  override fun requestTitleTransferList(): Observable<DataResult<FavoriteTransferList?>> {
    return repository.requestTitleTransferList().toObservable()
  }

  override fun transferFavoriteTitles(): Observable<DataResult<TransferredFavorites?>> {
    return repository.transferFavorites().toObservable()
  }
}
