package se.synenia.media.reader.database;

import java.util.List;

/**
 * Tells a start page issue component which titles to show issues of.
 */
public interface IssueComponentDataSource {

    List<Integer> getTitleIds();
}
