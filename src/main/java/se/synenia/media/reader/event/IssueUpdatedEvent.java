package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueInfo;

/**
 * Posted after the stored state of an issue changed (downloaded, available offline, read).
 */
public class IssueUpdatedEvent {

    public final IssueInfo issueInfo;

    public IssueUpdatedEvent(IssueInfo issueInfo) {
        this.issueInfo = issueInfo;
    }
}
