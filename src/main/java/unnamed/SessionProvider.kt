package unnamed

/** Takes the favourite titles of the signed-in account (from the me answer). */
fun interface SessionProvider {
    fun setLocalFavorites(titleIds: List<Int>)
}
