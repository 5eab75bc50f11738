package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.IssueInfo;
import se.synenia.prenlyapi.api.model.IssueTO;

/**
 * Converts the issues of a list answer.
 */
public final class IssueConversions {

    private IssueConversions() {
    }

    /** The issues as IssueInfo in answer order; a missing list gives an empty list. */
    public static List<IssueInfo> toIssues(List<IssueTO> issues) {
        if (issues == null) {
            return Collections.emptyList();
        }
        List<IssueInfo> result = new ArrayList<>(issues.size());
        for (IssueTO issue : issues) {
            result.add(Conversions.toIssue(issue));
        }
        return result;
    }
}
