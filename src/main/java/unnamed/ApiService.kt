package unnamed

/**
 * The server's synchronous API. Each call blocks until the answer arrives; its result is the raw
 * JSON text of the answer, or the error.
 */
interface ApiService {
    fun registerPush(): ApiResponse<String>

    fun unregisterPush(): ApiResponse<String>

    fun registerSilentPush(titleIds: List<Int>): ApiResponse<String>

    fun unregisterSilentPush(): ApiResponse<String>

    fun sendReport(firebaseInstanceId: String, versionName: String): ApiResponse<String>

    fun requestIssue(titleId: Int, issueId: String, includes: Boolean): ApiResponse<String>

    fun requestArticle(issueId: String, articleIds: Collection<Int>, returnData: Boolean): ApiResponse<String>

    fun requestArticleWithDocument(issueId: String, articleIds: Collection<Int>, returnData: Boolean): ApiResponse<String>

    fun shareArticle(issueId: String, articleId: Int): ApiResponse<String>

    fun shareSpread(spreadId: Int): ApiResponse<String>

    fun requestBundleToken(titleId: Int?, issueId: String?, bundleId: String?): ApiResponse<String>

    /** The title groups as a JSON list. */
    val titleGroups: ApiResponse<String>

    fun requestSupportCode(deviceInfo: Map<String, Any?>): ApiResponse<String>

    fun validatePurchase(packageName: String, skus: List<String>, purchaseToken: String, resourceId: String?): ApiResponse<String>

    fun requestCustomStrings(): ApiResponse<String>
}
