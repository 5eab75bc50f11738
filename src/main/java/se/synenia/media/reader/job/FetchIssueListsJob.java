package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Repository;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Fetches the newest issues of each title, at most count per title, into the issue cache, then
 * reports once through onDone: the titles fetched, those of them that have no issues, and the
 * failures keyed by the titles of the failed request.
 */
public abstract class FetchIssueListsJob implements Runnable {

    private final List<Integer> titleIds;
    private final int count;
    private final LocalDate updatedSince;

    /**
     * @param updatedSince only issues changed since then, or null for all
     */
    public FetchIssueListsJob(List<Integer> titleIds, int count, LocalDate updatedSince) {
        this.titleIds = titleIds;
        this.count = count;
        this.updatedSince = updatedSince;
    }

    public abstract void onDone(List<Integer> titleIds, List<Integer> removedTitleIds,
                                Map<List<Integer>, Throwable> errorMap);

    @Override
    public void run() {
        Repository repository = RepositoryFactory.INSTANCE.obtainRepo();
        List<Integer> fetched = new ArrayList<>();
        List<Integer> withoutIssues = new ArrayList<>();
        Map<List<Integer>, Throwable> errors = new HashMap<>();
        for (Integer titleId : titleIds) {
            List<Integer> request = Collections.singletonList(titleId);
            try {
                DataResult<IssueCollectionResult> result =
                        repository.requestIssueCollection(request, count, 0, updatedSince, null).blockingGet();
                if (!result.indicatesSuccess()) {
                    errors.put(request, result.error);
                    continue;
                }
                for (IssueInfo info : result.data.getIssues()) {
                    IssueInfoCache.update(info);
                }
                fetched.add(titleId);
                if (result.data.getIssues().isEmpty()) {
                    withoutIssues.add(titleId);
                }
            } catch (RuntimeException e) {
                errors.put(request, e);
            }
        }
        onDone(fetched, withoutIssues, errors);
    }
}
