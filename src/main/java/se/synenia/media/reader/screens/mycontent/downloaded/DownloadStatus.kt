package se.synenia.media.reader.screens.mycontent.downloaded

/**
 * The download progress of an issue in percent, as IssueManager.getIssueDownloadStatusFlow() maps
 * each issue being downloaded.
 */
typealias DownloadStatus = Int
