package se.synenia.media.reader.screens.replicaoverview.adapter.items;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;

/**
 * An issue of the overview: the primary issue, or an insert issue that is shown collapsed until
 * expanded. The issue itself is null until it has been loaded.
 */
public class IssueData {
    private final IssueIdentifier issueIdentifier;
    private final Issue issue;
    private final boolean primary;
    private final boolean expanded;

    public IssueData(IssueIdentifier issueIdentifier, Issue issue, boolean primary, boolean expanded) {
        this.issueIdentifier = issueIdentifier;
        this.issue = issue;
        this.primary = primary;
        this.expanded = expanded;
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }

    public Issue getIssue() {
        return issue;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public IssueData withExpanded(boolean expanded) {
        return new IssueData(issueIdentifier, issue, primary, expanded);
    }

    public IssueData withIssue(Issue issue) {
        return new IssueData(issueIdentifier, issue, primary, expanded);
    }
}
