/*
 * Checks IssueInfoCache: issue info stored with update, user state written with
 * getWriter(...).commit(), and the merged result read back through IssueInfoCache.get or
 * IssuesDataSource.getLatestIssues. Each test uses its own title id (101, 102, 103), so reading by
 * title sees only that test's issues.
 */
package se.synenia.media.reader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.IssueData;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Media;

@RunWith(RobolectricTestRunner.class)
public class IssueInfoCacheTest {

    /**
     * The insert issue belongs to the next title id (titleId + 1) and its id is "ins-" plus the
     * issue id. The fixed release time, thumbnail and single section give the read-back test exact
     * values to compare.
     */
    private static IssueInfo issueInfo(int titleId, String issueId, LocalDate publicationDate) {
        return new IssueInfo(issueId, 0, titleId, "Issue " + issueId, "issue-" + issueId, publicationDate,
                new DateTime(2024, 3, 1, 6, 0), new Media("abc", "http://127.0.0.1/t.png", null, null, 12),
                Collections.singletonList("A"), null,
                Collections.singletonList(new IssueData(new IssueIdentifier(titleId + 1, "ins-" + issueId))));
    }

    @Test
    public void stateCommittedByTheWriterIsReadBackWithTheIssue() {
        IssueInfo stored = issueInfo(101, "a1", new LocalDate(2024, 3, 1));
        IssueInfoCache.update(stored);
        DateTime downloaded = new DateTime(2024, 3, 2, 10, 30);

        // setMediaDownloaded is set here but not asserted; the checks cover read, offline and the
        // downloaded date.
        IssueInfoCache.getWriter(stored.getIdentifier())
                .setRead(true).setAvailableOffline(true).setMediaDownloaded(true).setDownloadedDate(downloaded)
                .commit();

        // getLatestIssues(7) maps title id to its newest issues. Title 101 has only the one issue,
        // so index 0 is the stored issue, now carrying the committed state.
        IssueInfo readBack = IssuesDataSource.getLatestIssues(7).get(101).get(0);
        assertTrue(readBack.isRead());
        assertTrue(readBack.isAvailableOffline());
        assertEquals(downloaded, readBack.getDownloadedDate());
        assertEquals(stored.getName(), readBack.getName());
        assertEquals(stored.getPublicationDate(), readBack.getPublicationDate());
        assertEquals(stored.getThumbnail(), readBack.getThumbnail());
        assertEquals(stored.getInsertIssues(), readBack.getInsertIssues());
    }

    @Test
    public void anUpdateFromTheServerKeepsTheStateOfAnIssueWrittenBeforeItWasKnown() {
        IssueIdentifier identifier = new IssueIdentifier(102, "b1");
        // State is committed for an identifier that has no issue info yet. The later server update
        // must merge with it: offline stays true, the name comes from the update, and read keeps
        // its default of false.
        IssueInfoCache.getWriter(identifier).setAvailableOffline(true).commit();

        IssueInfoCache.update(issueInfo(102, "b1", new LocalDate(2024, 3, 5)));

        IssueInfo issue = IssueInfoCache.get(identifier);
        assertTrue(issue.isAvailableOffline());
        assertEquals("Issue b1", issue.getName());
        assertFalse(issue.isRead());
    }

    @Test
    public void latestIssuesAreTheNewestOfEachTitleUpToTheCount() {
        // The issues are inserted out of date order (1, 3, 2), so the result's order must come
        // from the publication dates. With a count of 2, c3 then c2 remain and c1 is cut.
        IssueInfoCache.update(issueInfo(103, "c1", new LocalDate(2024, 1, 1)));
        IssueInfoCache.update(issueInfo(103, "c3", new LocalDate(2024, 1, 3)));
        IssueInfoCache.update(issueInfo(103, "c2", new LocalDate(2024, 1, 2)));

        List<IssueInfo> latest = IssuesDataSource.getLatestIssues(2).get(103);

        assertEquals(2, latest.size());
        assertEquals("c3", latest.get(0).getId());
        assertEquals("c2", latest.get(1).getId());
    }
}
