package se.synenia.domain.model

/**
 * The titles of this group found in [allTitles], in the group's order. Ids without a title in
 * [allTitles] are skipped.
 */
fun TitleGroup.getTitles(allTitles: Collection<Title>): Iterable<Title> {
    val titlesById = allTitles.associateBy { it.id }
    return titleIds.mapNotNull { titlesById[it] }
}

/**
 * Like [getTitles], but only the titles of the given type.
 */
fun TitleGroup.getTitles(allTitles: Collection<Title>, type: TitleGroup.TitleType): Iterable<Title> =
    getTitles(allTitles).filter { titleTypes[it.id] == type }
