package se.synenia.storage.model.startpage;

import se.synenia.storage.model.appconfig.LatestIssueParams;

/**
 * A stored latest-issue header part.
 */
public class StartPagePartLatestIssueHeader extends StartPagePart {
    public LatestIssueParams params;
}
