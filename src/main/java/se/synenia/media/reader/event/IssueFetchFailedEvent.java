package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

/**
 * Posted when downloading an issue failed and its download was stopped.
 */
public class IssueFetchFailedEvent {

    public final IssueIdentifier issueIdentifier;

    public IssueFetchFailedEvent(IssueIdentifier issueIdentifier) {
        this.issueIdentifier = issueIdentifier;
    }
}
