package se.synenia.media.reader.screens.replicaoverview.adapter.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.utils.ArrayUtils;

/**
 * The issues of the overview in order: the primary issue first, then its insert issues.
 */
public class IssueDataManager {

    private final BehaviorSubject<List<IssueData>> issues = BehaviorSubject.createDefault(Collections.emptyList());

    public Observable<List<IssueData>> issuesStream() {
        return issues.hide();
    }

    public List<IssueData> getIssues() {
        return issues.getValue();
    }

    public IssueData find(IssueIdentifier identifier) {
        for (IssueData data : issues.getValue()) {
            if (data.getIssueIdentifier().equals(identifier)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Starts over with these issues.
     */
    public void setIssues(List<IssueData> list) {
        issues.onNext(Collections.unmodifiableList(new ArrayList<>(list)));
    }

    /**
     * Replaces the issues with the same identifier as the given ones.
     */
    public synchronized void update(List<IssueData> changed) {
        issues.onNext(Collections.unmodifiableList(mergeItems(this, issues.getValue(), changed)));
    }

    /**
     * The current list with each item replaced by the changed item of the same issue; changed
     * items of issues not in the list are appended.
     */
    public static List<IssueData> mergeItems(IssueDataManager manager, List<IssueData> current, List<IssueData> changed) {
        List<IssueData> merged = new ArrayList<>(current);
        for (IssueData item : changed) {
            boolean found = false;
            for (IssueData existing : current) {
                if (existing.getIssueIdentifier().equals(item.getIssueIdentifier())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                merged = ArrayUtils.convert(merged, existing -> convertIssueData(item, existing));
            } else {
                merged.add(item);
            }
        }
        return merged;
    }

    /**
     * The replacement when item is of the same issue, else item unchanged.
     */
    public static IssueData convertIssueData(IssueData replacement, IssueData item) {
        return item.getIssueIdentifier().equals(replacement.getIssueIdentifier()) ? replacement : item;
    }
}
