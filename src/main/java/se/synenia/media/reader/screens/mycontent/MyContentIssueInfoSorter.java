/*
 * Sorts a list of issues in place, newest download first. Issues with the same download timestamp
 * are ordered by their position in the insert-issue list recorded for that timestamp.
 * sortIssuesOnDownloadDate first builds that date-to-identifiers lookup, then sorts with
 * compareIssues, which consults it. Null issues and null download dates sort to the front, and the
 * same list instance is returned.
 */
package se.synenia.media.reader.screens.mycontent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import se.synenia.domain.model.IssueData;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.utils.ArrayUtils;

import unnamed.DispatchFunction;

class MyContentIssueInfoSorter {

    /** Instantiation not allowed */
    private MyContentIssueInfoSorter() {
    }

    /**
     * Compares IssueInfo instances.
     */
    private static int compareIssues(final Map<DateTime, List<IssueIdentifier>> insertIssuesIdentifierListMap,
                                     final IssueInfo issueInfo1,
                                     final IssueInfo issueInfo2) {
        // Identical references compare equal; a null issue sorts before any non-null one.
        if (issueInfo1 == issueInfo2) {
            return 0;
        }
        if (issueInfo1 == null) {
            return -1;
        }
        if (issueInfo2 == null) {
            return 1;
        }

        final DateTime downloadedDate1 = issueInfo1.getDownloadedDate();
        final DateTime downloadedDate2 = issueInfo2.getDownloadedDate();
        // Issues without a download date sort before dated ones and tie with each other.
        if (downloadedDate1 == null) {
            return downloadedDate2 == null ? 0 : -1;
        }
        if (downloadedDate2 == null) {
            return 1;
        }
        if (downloadedDate1.equals(downloadedDate2)) {
            // Same timestamp - order by position in the insert issues list.
            List<IssueIdentifier> insertIssues = insertIssuesIdentifierListMap.get(downloadedDate1);
            if (insertIssues == null) {
                insertIssues = Collections.emptyList();
            }
            // indexOf gives -1 for a missing ID, so unlisted issues sort before listed ones;
            // indices 2 and 0 give 2, placing issue1 after issue2.
            return insertIssues.indexOf(issueInfo1.getIdentifier()) - insertIssues.indexOf(issueInfo2.getIdentifier());
        } else {
            // Descending
            return -downloadedDate1.compareTo(downloadedDate2);
        }
    }

    /** Create a lookup map from download date to insert issue identifiers. */
    private static Map<DateTime, List<IssueIdentifier>> mapInsertIssues(final List<IssueInfo> issues) {
        final Map<DateTime, List<IssueIdentifier>> dateTimeToInsertFrom = new HashMap<>();
        for (IssueInfo issueInfo : issues) {
            List<IssueData> rawIssueDataList = issueInfo.getInsertIssues();
            if (rawIssueDataList != null && !rawIssueDataList.isEmpty()) {
                List<IssueIdentifier> identifierList =
                        ArrayUtils.convert(rawIssueDataList, DispatchFunction.INSERT_ISSUE_ID);
                // Keyed by download date, so if two issues with insert lists share a date, the
                // later one in the list replaces the earlier entry.
                dateTimeToInsertFrom.put(issueInfo.getDownloadedDate(), identifierList);
            }
        }
        return dateTimeToInsertFrom;
    }

    public static List<IssueInfo> sortIssuesOnDownloadDate(final List<IssueInfo> issuesInfoList) {
        final Map<DateTime, List<IssueIdentifier>> insertIssuesIdentifierListMap = mapInsertIssues(issuesInfoList);

        // Collections.sort is stable, so issues that compare equal keep their input order.
        Collections.sort(issuesInfoList,
                (o1, o2) -> compareIssues(insertIssuesIdentifierListMap, o1, o2)
        );

        return issuesInfoList;
    }

}
