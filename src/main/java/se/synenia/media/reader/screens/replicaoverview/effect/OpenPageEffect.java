package se.synenia.media.reader.screens.replicaoverview.effect;

import se.synenia.domain.model.IssueIdentifier;

/**
 * The user chose a page: the overview returns it to the reader.
 */
public class OpenPageEffect {
    public final IssueIdentifier issueIdentifier;
    public final int spreadId;
    public final int pageId;

    public OpenPageEffect(IssueIdentifier issueIdentifier, int spreadId, int pageId) {
        this.issueIdentifier = issueIdentifier;
        this.spreadId = spreadId;
        this.pageId = pageId;
    }
}
