/*
 * Settings of a single-issue part: title ids, issue id, header texts, colours as strings, and a
 * download-button flag that is off by default. StartPagePart.fromName fills these from raw params
 * and turns issueid into text with toString.
 */
package se.synenia.domain.model.startpage

data class SingleIssueStartPageComponentParams(
    @JvmField var titles: List<Int>? = null,
    @JvmField var issueId: String? = null,
    @JvmField var header: String? = null,
    @JvmField var subHeader: String? = null,
    @JvmField var backgroundColor: String? = null,
    @JvmField var textColorHeader: String? = null,
    @JvmField var textColorSubheader: String? = null,
    @JvmField var textColorBody: String? = null,
    @JvmField var buttonColor: String? = null,
    @JvmField var showIssueDownloadButton: Boolean = false,
)
