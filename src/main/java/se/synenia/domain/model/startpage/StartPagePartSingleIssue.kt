/*
 * Single-issue entry, built by fromName for names normalizing to singleissue.
 */
package se.synenia.domain.model.startpage

data class StartPagePartSingleIssue(
    @JvmField var params: SingleIssueStartPageComponentParams = SingleIssueStartPageComponentParams(),
) : StartPagePart()
