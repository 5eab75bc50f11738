/*
 * Latest-issue header entry; fromName sets titles and header only when present.
 */
package se.synenia.domain.model.startpage

import se.synenia.domain.model.LatestIssueParams

data class StartPagePartLatestIssueHeader(
    @JvmField var params: LatestIssueParams = LatestIssueParams(),
) : StartPagePart()
