/*
 * Banner target for an issue, given by its data's title and issue.
 */
package se.synenia.domain.model.startpage.banner

data class BannerTargetIssue(
    @JvmField var data: BannerTargetIssueData = BannerTargetIssueData(),
) : BannerTarget()
