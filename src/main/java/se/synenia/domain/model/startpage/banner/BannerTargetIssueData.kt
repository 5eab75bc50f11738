/*
 * Title id, 0 by default, and issue id of an issue banner target.
 */
package se.synenia.domain.model.startpage.banner

data class BannerTargetIssueData(
    @JvmField var title: Int = 0,
    @JvmField var issue: String? = null,
)
