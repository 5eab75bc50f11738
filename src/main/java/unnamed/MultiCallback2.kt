/*
 * Bundles many unrelated callbacks into one object: each interface method casts the captured
 * target, and usually its argument, to the types that handler needs, then forwards the call or
 * does the work inline. Only accept and the single-argument apply read branch to choose among
 * several handlers. The other methods ignore branch and expect one fixed target type. A target
 * that does not match the chosen handler shows up only as a ClassCastException when the callback
 * fires. The object holds no state beyond the two fields set at construction.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.ScheduledFuture
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import se.synenia.domain.model.HttpError
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo
import se.synenia.domain.model.Media
import se.synenia.domain.model.TemplateInfo
import se.synenia.domain.model.net.ApiEmptyResponse
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.ads.AdsManager
import se.synenia.media.reader.dialog.InterstitialModalDialog
import se.synenia.media.reader.job.SuccessStrategy
import se.synenia.media.reader.model.articlereader.FragmentImageReference
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.items.SearchReplicaItem
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadStatus
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedFragment
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedState
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedViewModel
import se.synenia.media.reader.screens.startpage.StartPageFragment
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerViewModel
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.widget.ReaderPageLayoutImageView
import se.synenia.prenlyapi.api.ContextTokenFetcher
import se.synenia.prenlyapi.api.RequestInterceptor
import se.synenia.prenlyapi.api.model.TemplateResponseTO
import com.google.android.datatransport.cct.internal.LogResponse
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.encoders.EncodingException
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider

// Shared callback that forwards to [target]; [branch] selects the handler where several share one method.
class MultiCallback2(
    @JvmField val target: Any,
    @JvmField val branch: Int
) : LocalStore.Function,
    Deferred.DeferredHandler<Any?>,
    OnSuccessListener<Any?>,
    OnCompleteListener<Any?>,
    Consumer<Any?>,
    SuccessStrategy<Any?>,
    ReaderPageLayoutImageView.MediaList,
    ItemClickListener,
    Function3<Any?, Any?, Any?, Any?>,
    Function<Any?, Any?>,
    RequestInterceptor {

    /**
     * Casts target to FirebaseMessaging and result to TopicsSubscriber, then starts an immediate
     * topic sync only if none is already scheduled or running.
     */
    override fun onSuccess(result: Any?) {
        val messaging = target as FirebaseMessaging
        val subscriber = result as TopicsSubscriber
        // Nothing happens unless auto-init is enabled and a topic operation is pending.
        if (messaging.isAutoInitEnabled() && subscriber.store.getNextTopicOperation() != null) {
            var syncScheduledOrRunning: Boolean
            // The flag is read while holding the subscriber's monitor; a sync starts only when it
            // was false.
            synchronized(subscriber) {
                syncScheduledOrRunning = subscriber.syncScheduledOrRunning
            }
            if (!syncScheduledOrRunning) {
                // A delay of 0L asks the subscriber to start the sync at once.
                subscriber.syncWithDelaySecondsInternal(0L)
            }
        }
    }

    /**
     * Every branch value not matched below falls into the purchase-error handler, including 0, 1
     * and 18. In that case target must be a PurchaseReporter and value an ApiEmptyResponse.
     */
    override fun accept(value: Any?) {
        when (branch) {
            5 -> ArticleReaderActivity.onListLoaded(target as ArticleReaderActivity, value as List<String>)
            6 -> StartPageActivity.showInstructionsOnResume(target as StartPageActivity, value)
            7 -> AdsManager.onError(target as AdsManager, value as Throwable)
            8 -> InterstitialModalDialog.onError(target as InterstitialModalDialog, value as Throwable)
            12 -> DownloadedFragment.onStateUpdated(
                target as DownloadedFragment,
                value as DownloadedState
            )
            14 -> StartPageFragment.forwardStartPageMediaUpdated(
                target as StartPageFragment,
                value
            )
            15 -> UserTitlePickerDialog.selectTitleFrom(
                target as UserTitlePickerDialog,
                value as UserTitlePickerViewModel.DisplayTitle?
            )
            16 -> TitleManagerImpl.onDataResult(
                target as TitleManagerImpl,
                value as DataResult<*>
            )
            else -> {
                val reporter = target as PurchaseReporter
                val aer = value as ApiEmptyResponse
                val appEventBus = reporter.eventBusProvider
                val userManager = reporter.userManagerProvider
                val analytics = reporter.analyticsProvider
                // The error type decides the reaction, and the first matching case wins. A null
                // error or any unlisted type matches no case, so nothing happens.
                val error = aer.getError()
                when {
                    error is HttpError.InvalidAuthTokenError -> userManager.logoutLocally(false)
                    error is HttpError.PurchaseResourceIdNotValidError ||
                        error is HttpError.PurchaseProductNotFoundError -> {
                        // The error's code string is parsed as a decimal int, and anything
                        // unparsable is reported as 0. For example, "1043" reports 1043 and "abc"
                        // reports 0.
                        val prenlyErrorCode: Int = try {
                            Integer.parseInt((error as HttpError.PrenlyHttpError).getPrenlyErrorCode())
                        } catch (ignored: NumberFormatException) {
                            0
                        }
                        analytics.purchaseProductNotFound(prenlyErrorCode)
                    }
                    // An unreachable server posts a no-internet event instead of logging out or
                    // reporting analytics.
                    error is HttpError.ServerUnreachableError ->
                        appEventBus.postNoInternetConnectionAutoDetermine()
                }
            }
        }
    }

    /**
     * Branch 0 sends a data-transport HTTP request, branch 1 clears dropped-event metrics in
     * SQLite, and branch 18 resolves a context token. Every other branch converts a template
     * response into a list of TemplateInfo.
     */
    override fun apply(value: Any): Any? {
        when (branch) {
            0 -> {
                val backend = target as CctTransportBackend
                val request = value as CctTransportBackend.HttpRequest
                Logging.d("CctTransportBackend", "Making request to: %s", request.url)
                // The request is a POST with a fixed 30 s connect timeout and the backend's own
                // read timeout. Redirects are not followed, so a 3xx status and its Location reach
                // the caller.
                val conn = request.url.openConnection() as HttpURLConnection
                conn.connectTimeout = 30000
                conn.readTimeout = backend.readTimeout
                conn.doOutput = true
                conn.instanceFollowRedirects = false
                conn.requestMethod = "POST"
                conn.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.2"))
                // These headers declare a gzip-compressed JSON body and accept a gzip-compressed
                // reply.
                conn.setRequestProperty("Content-Encoding", "gzip")
                conn.setRequestProperty("Content-Type", "application/json")
                conn.setRequestProperty("Accept-Encoding", "gzip")
                val apiKey = request.apiKey
                // The API key header is sent only when the request carries a key.
                if (apiKey != null) {
                    conn.setRequestProperty("X-Goog-Api-Key", apiKey)
                }
                // Only failures while sending the gzipped body are mapped to status codes.
                try {
                    // The gzip stream closes before the connection stream, so the gzip trailer is
                    // written before the body ends.
                    conn.outputStream.use { outputStream ->
                        GZIPOutputStream(outputStream).use { gzip ->
                            backend.dataEncoder.encode(request.requestBody, BufferedWriter(OutputStreamWriter(gzip)))
                        }
                    }
                } catch (e: ConnectException) {
                    // ConnectException and UnknownHostException are IOException subclasses. They
                    // must be caught before IOException, or a connection failure would be reported
                    // as 400 instead of 500.
                    Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return CctTransportBackend.HttpResponse(500, null, 0L)
                } catch (e: UnknownHostException) {
                    Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return CctTransportBackend.HttpResponse(500, null, 0L)
                } catch (e: EncodingException) {
                    Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return CctTransportBackend.HttpResponse(400, null, 0L)
                } catch (e: IOException) {
                    Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return CctTransportBackend.HttpResponse(400, null, 0L)
                }
                // Reading responseCode waits for the server's reply. An IOException thrown here is
                // outside the try and propagates to the caller.
                val responseCode = conn.responseCode
                Logging.i("CctTransportBackend", "Status Code: $responseCode")
                Logging.i("CctTransportBackend", "Content-Type: ${conn.getHeaderField("Content-Type")}")
                Logging.i("CctTransportBackend", "Content-Encoding: ${conn.getHeaderField("Content-Encoding")}")
                // Only 301, 302 and 307 count as redirects. For example, a 404 returns
                // HttpResponse(404, null, 0), while a 307 returns its Location as the URL.
                if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                    return if (responseCode != 200) {
                        CctTransportBackend.HttpResponse(responseCode, null, 0L)
                    } else {
                        conn.inputStream.use { inputStream ->
                            val stream: InputStream = if ("gzip" == conn.getHeaderField("Content-Encoding")) {
                                GZIPInputStream(inputStream)
                            } else {
                                inputStream
                            }
                            stream.use {
                                // Only a 200 response supplies the wait before the next request;
                                // every other path passes 0L.
                                val nextRequestWaitMillis = LogResponse.fromJson(BufferedReader(InputStreamReader(it))).nextRequestWaitMillis
                                CctTransportBackend.HttpResponse(responseCode, null, nextRequestWaitMillis)
                            }
                        }
                    }
                } else {
                    // The redirect target is taken from the Location header and carries no wait
                    // time.
                    return CctTransportBackend.HttpResponse(responseCode, URL(conn.getHeaderField("Location")), 0L)
                }
            }
            1 -> {
                val eventStore = target as SQLiteEventStore
                val database = value as SQLiteDatabase
                // Clears every dropped-event row, then stamps last_metrics_upload_ms with the
                // value from eventStore.wallClock; the result is always null.
                database.compileStatement("DELETE FROM log_event_dropped").execute()
                database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=${eventStore.wallClock.time}").execute()
                return null
            }
            18 -> {
                val fetcher = target as ContextTokenFetcher
                val tokenValid = value as Boolean
                // The boolean the upstream emitted is passed straight to cacheTokenOrFetch, and
                // its result becomes the mapped value.
                return ContextTokenFetcher.cacheTokenOrFetch(fetcher, tokenValid)
            }
            else -> {
                // Every template is stamped with the titleId of the captured IssueIdentifier. Null
                // entries stay null, so the result keeps the length and order of
                // responseTo.templates.
                val id = target as IssueIdentifier
                val responseTo = value as TemplateResponseTO
                val titleId = id.titleId
                return responseTo.templates.map {
                    if (it == null) {
                        null
                    } else {
                        // The template id becomes a string through toString, so an id of 42 is
                        // stored as "42".
                        TemplateInfo(
                            it.id.toString(),
                            it.name,
                            it.checksum,
                            it.lastModified,
                            titleId
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs once the deferred native component is provided. It stores the provider's value in the
     * proxy's availableNativeComponent reference.
     */
    override fun handle(provider: Provider<Any?>) {
        val proxy = target as CrashlyticsNativeComponentDeferredProxy
        // The message is written only when debug logging is enabled for that tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        // provider.get() must yield a CrashlyticsNativeComponent, or the cast throws before
        // anything is stored.
        proxy.availableNativeComponent.set(provider.get() as CrashlyticsNativeComponent)
    }

    /**
     * When the task completes, successfully or not, the captured future is cancelled. Passing
     * false means a run already in progress is not interrupted.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as ScheduledFuture<*>).cancel(false)
    }

    /**
     * Acts as the three-way combiner for DownloadedViewModel. The arguments must arrive in the
     * order issue infos, currently opening identifiers, then the download registry, to match the
     * casts.
     */
    override fun apply(issueInfos: Any, itemsCurrentlyOpening: Any, downloadRegistry: Any): Any {
        return DownloadedViewModel.buildDownloadedState(
            target as DownloadedViewModel,
            issueInfos as List<IssueInfo>,
            itemsCurrentlyOpening as Set<IssueIdentifier>,
            downloadRegistry as Map<IssueIdentifier, DownloadStatus>
        )
    }

    override fun getMediaByIndex(index: Int): Media? {
        // Here target itself is the Media passed to the lookup, together with the requested index.
        return FragmentImageReference.getMediaByIndex(target as Media, index)
    }

    override fun initializeRequestStream(): Single<*> {
        // Delegates directly; the returned Single comes unchanged from the captured provider.
        return (target as RequestStreamProvider).initializeRequestStream()
    }

    /**
     * Appends each emitted Issue to the captured list in call order. A repeated Issue is added
     * again.
     */
    override fun invoke(value: Any?) {
        (target as MutableList<Issue>).add(value as Issue)
    }

    override fun onClick(item: Any?) {
        // Forwards a click to the adapter's search-replica handler. The clicked item must be a
        // SearchReplicaItem.
        PublicationPreviewAdapter.onSearchReplicaClick(target as PublicationPreviewAdapter, item as SearchReplicaItem)
    }
}
