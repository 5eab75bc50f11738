package se.synenia.domain.model

/**
 * A main or insert issue that an [IssueInfo] refers to. It is an [InsertIssue], so code that
 * reads IssueInfo.insertIssues as insert issues gets their identifiers the same way.
 */
class IssueData(issueIdentifier: IssueIdentifier) : InsertIssue(issueIdentifier)
