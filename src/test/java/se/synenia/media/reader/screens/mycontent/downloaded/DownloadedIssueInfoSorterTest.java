/*
 * Checks the order that DownloadedIssueInfoSorter gives. An issue with no download date comes
 * first, then newer downloads come before older ones. An issue's inserts come right after it, in
 * the order of its insert list rather than their input order.
 */
package se.synenia.media.reader.screens.mycontent.downloaded;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

import se.synenia.domain.model.IssueData;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;

public class DownloadedIssueInfoSorterTest {

    /**
     * Uses the id for several constructor fields and passes the same 7 that each insert's
     * IssueIdentifier gets. No inserts gives a null insert list, not an empty one.
     */
    private static IssueInfo issue(String id, DateTime downloaded, IssueData... inserts) {
        IssueInfo info = new IssueInfo(id, 0, 7, id, id, null, null, null, null, null,
                inserts.length == 0 ? null : Arrays.asList(inserts));
        info.setDownloadedDate(downloaded);
        return info;
    }

    private static IssueData insert(String id) {
        return new IssueData(new IssueIdentifier(7, id));
    }

    @Test
    public void newestDownloadFirstAndInsertsInTheirEditionsOrder() {
        DateTime monday = new DateTime(2026, 12, 14, 6, 0);
        DateTime tuesday = monday.plusDays(1);
        IssueInfo main = issue("main", monday, insert("sport"), insert("culture"));
        IssueInfo sport = issue("sport", monday);
        IssueInfo culture = issue("culture", monday);
        IssueInfo later = issue("later", tuesday);
        IssueInfo notDownloaded = issue("none", null);

        List<IssueInfo> sorted = DownloadedIssueInfoSorter.INSTANCE.sortIssuesOnDownloadDate(
                Arrays.asList(culture, later, sport, main, notDownloaded));

        // Sport and culture share main's download time but follow main in main's insert order,
        // even though culture came first in the input. The undated issue leads.
        assertEquals(Arrays.asList(notDownloaded, later, main, sport, culture), sorted);
    }
}
