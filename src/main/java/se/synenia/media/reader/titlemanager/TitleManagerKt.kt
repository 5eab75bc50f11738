/*
 * Extension helpers that find ids in a favorite transfer list's previousTitleIds that are absent
 * from its currentTitleIds.
 */
@file:JvmName("TitleManagerKt")

package se.synenia.media.reader.titlemanager

import se.synenia.domain.model.FavoriteTransferList

fun FavoriteTransferList.getNewFavorites(): List<Int> {
  val localFavoriteTitleIds = previousTitleIds
  val remoteFavoriteTitleIds = currentTitleIds

  val remoteTitleIdSet = remoteFavoriteTitleIds.toHashSet()
  // For example, previous [1,2] with current [] gives [1,2], and with current [2] gives [1].
  return if (remoteTitleIdSet.isEmpty()) {
    localFavoriteTitleIds.toList()
  } else {
    localFavoriteTitleIds.filterNot { remoteTitleIdSet.contains(it) }
  }
}

fun FavoriteTransferList.hasNewFavorites(): Boolean {
  val newFavorites = getNewFavorites()
  return newFavorites.isNotEmpty()
}
