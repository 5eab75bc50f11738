package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.model.IssueProgressRecord;

/**
 * Fetches the document schemas the articles of an issue refer to, and hands on their target file
 * names.
 */
public class DownloadDocumentSchemasJob extends IssueFetchTask<List<String>> {

    private final Issue issue;

    public DownloadDocumentSchemasJob(Issue issue, IssueProgressRecord progressRecord, Runnable restart,
                                      SuccessStrategy<List<String>> successStrategy, FailStrategy failStrategy,
                                      boolean backgroundCall) {
        super(progressRecord, restart, successStrategy, failStrategy, backgroundCall);
        this.issue = issue;
    }

    /**
     * The target file names of the schemas an issue needs. The issue model carries no schema
     * references, so no issue needs any.
     */
    public static Iterable<String> collectSchemas(Issue issue) {
        return new ArrayList<>();
    }

    @Override
    public void run() {
        List<String> schemas = new ArrayList<>();
        for (String schema : collectSchemas(issue)) {
            schemas.add(schema);
            progressRecord.setMediaFetched(issue.getIdentifier(), schema);
        }
        deliver(DataResult.success(schemas));
    }
}
