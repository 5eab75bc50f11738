package se.synenia.media.reader.screens.adapter.items

import se.synenia.domain.model.IssueIdentifier

/**
 * A row whose downloaded issue can be deleted.
 */
interface RemovableItem {
    val issueIdentifier: IssueIdentifier
}
