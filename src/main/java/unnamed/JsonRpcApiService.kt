/*
 * Implements ApiService by mapping each method to one JSON-RPC call on the transport. The
 * arguments are packed into a parameter map under snake_case keys. A call without arguments sends
 * an empty map. A nullable argument is put in the map as a null value and is not left out. The
 * transport's ApiResponse is returned as it comes.
 */
package unnamed

import se.synenia.prenlyapi.api.JsonRpcTransport

/**
 * ApiService over JSON-RPC: each call is one method with named params (see the method names
 * below); the answer's result is returned as JSON text.
 */
internal class JsonRpcApiService(private val transport: JsonRpcTransport) : ApiService {

    override fun registerPush(): ApiResponse<String> = transport.call("push.register", emptyMap<String, Any?>())

    override fun unregisterPush(): ApiResponse<String> = transport.call("push.unregister", emptyMap<String, Any?>())

    /**
     * The ids go as one list under title_ids, and an empty list is sent as it is.
     */
    override fun registerSilentPush(titleIds: List<Int>): ApiResponse<String> =
        transport.call("push.registerSilent", mapOf("title_ids" to titleIds))

    override fun unregisterSilentPush(): ApiResponse<String> = transport.call("push.unregisterSilent", emptyMap<String, Any?>())

    override fun sendReport(firebaseInstanceId: String, versionName: String): ApiResponse<String> =
        transport.call("device.report", mapOf("firebase_instance_id" to firebaseInstanceId, "version_name" to versionName))

    override fun requestIssue(titleId: Int, issueId: String, includes: Boolean): ApiResponse<String> =
        transport.call("issue.get", mapOf("title_id" to titleId, "issue_id" to issueId, "includes" to includes))

    /**
     * requestArticle and requestArticleWithDocument send the same parameters and differ only in
     * the method name.
     */
    override fun requestArticle(issueId: String, articleIds: Collection<Int>, returnData: Boolean): ApiResponse<String> =
        transport.call("articles.get", mapOf("issue_id" to issueId, "article_ids" to articleIds, "return_data" to returnData))

    override fun requestArticleWithDocument(issueId: String, articleIds: Collection<Int>, returnData: Boolean): ApiResponse<String> =
        transport.call("articles.getWithDocument", mapOf("issue_id" to issueId, "article_ids" to articleIds, "return_data" to returnData))

    override fun shareArticle(issueId: String, articleId: Int): ApiResponse<String> =
        transport.call("share.article", mapOf("issue_id" to issueId, "article_id" to articleId))

    override fun shareSpread(spreadId: Int): ApiResponse<String> =
        transport.call("share.spread", mapOf("spread_id" to spreadId))

    /**
     * All three ids are nullable and each key is always put in the map. A call with only bundleId
     * still sends title_id and issue_id, both as null.
     */
    override fun requestBundleToken(titleId: Int?, issueId: String?, bundleId: String?): ApiResponse<String> =
        transport.call("bundle.token", mapOf("title_id" to titleId, "issue_id" to issueId, "bundle_id" to bundleId))

    /**
     * A property getter, so each read of titleGroups makes a new call and returns no stored
     * answer.
     */
    override val titleGroups: ApiResponse<String>
        get() = transport.call("titleGroups.get", emptyMap<String, Any?>())

    /**
     * deviceInfo is itself the parameter map, so its keys become the parameter names unchanged.
     */
    override fun requestSupportCode(deviceInfo: Map<String, Any?>): ApiResponse<String> =
        transport.call("supportCode.request", deviceInfo)

    /**
     * resource_id may be null, while the other three parameters are non-null by type and always
     * present.
     */
    override fun validatePurchase(packageName: String, skus: List<String>, purchaseToken: String, resourceId: String?): ApiResponse<String> =
        transport.call("purchase.validate", mapOf("package_name" to packageName, "skus" to skus,
            "purchase_token" to purchaseToken, "resource_id" to resourceId))

    override fun requestCustomStrings(): ApiResponse<String> = transport.call("customStrings.get", emptyMap<String, Any?>())
}
