package se.synenia.domain.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies an issue by its title id and issue id. Written in Java because Kotlin callers use both
 * the property form (titleId, issueId) and the getter form (getTitleId(), getIssueId()).
 */
public final class IssueIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int titleId;
    private final String issueId;

    public IssueIdentifier(int titleId, String issueId) {
        this.titleId = titleId;
        this.issueId = issueId;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getIssueId() {
        return issueId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IssueIdentifier)) {
            return false;
        }
        IssueIdentifier that = (IssueIdentifier) o;
        return titleId == that.titleId && Objects.equals(issueId, that.issueId);
    }

    @Override
    public int hashCode() {
        return 31 * titleId + Objects.hashCode(issueId);
    }
}
