package se.synenia.storage.model.startpage;

/**
 * A stored single-issue part.
 */
public class StartPagePartSingleIssue extends StartPagePart {
    public SingleIssueStartPageComponentParams params;
}
