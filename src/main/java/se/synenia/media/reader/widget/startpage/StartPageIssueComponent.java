package se.synenia.media.reader.widget.startpage;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.synenia.media.reader.database.IssueComponentDataSource;
import se.synenia.media.reader.job.FetchIssueListsJob;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ConnectivityUtils;
import timber.log.Timber;

/**
 * A component that shows issues of some titles: those of its params, or those of a data source
 * that a title group sets.
 */
public abstract class StartPageIssueComponent extends StartPageProgressComponent {

    protected IssueComponentDataSource dataSource;
    protected View contentView;

    public void setDataSource(IssueComponentDataSource dataSource) {
        this.dataSource = dataSource;
        setupContent();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The titles of the params, used while no data source is set.
     */
    protected abstract List<Integer> getParamTitleIds();

    protected List<Integer> getTitleIds() {
        if (dataSource != null) {
            return dataSource.getTitleIds();
        }
        List<Integer> titleIds = getParamTitleIds();
        return titleIds == null ? new ArrayList<>() : titleIds;
    }

    /**
     * Asks the server for the newest issues of the titles; onFetched then runs on the main thread,
     * also when the request failed (with what the cache holds).
     */
    static void fetchIssueLists(List<Integer> titleIds, Runnable onFetched) {
        if (titleIds.isEmpty() || !ConnectivityUtils.isConnectedToInternet()) {
            Dispatch.async.main(onFetched);
            return;
        }
        ApiRequestHandler.postRequest(new FetchIssueListsJob(titleIds, 10, null) {
            @Override
            public void onDone(List<Integer> fetchedTitleIds, List<Integer> removedTitleIds,
                               Map<List<Integer>, Throwable> errorMap) {
                for (Map.Entry<List<Integer>, Throwable> entry : errorMap.entrySet()) {
                    Timber.d(entry.getValue(), "Failed to fetch issue list. Title %s", entry.getKey());
                }
                Dispatch.async.main(onFetched);
            }
        });
    }
}
