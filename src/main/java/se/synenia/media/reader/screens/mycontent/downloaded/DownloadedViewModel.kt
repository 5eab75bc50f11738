/*
 * Turns the issue manager's downloaded issues, its set of issues currently opening and its
 * download status map into a DownloadedState for the downloads screen. It also carries out the
 * user's open, download and delete actions. Each emission is sorted by DownloadedIssueInfoSorter,
 * converted to adapter items and shared with replay. It then gets a header row before it is
 * delivered on the main thread. The fragment subscribes to itemsStream and forwards actions
 * through handleAction and deleteItemClicked.
 */
package se.synenia.media.reader.screens.mycontent.downloaded

import android.app.Application

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.screens.adapter.ArchiveAdapterItemConverter
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter.PublicationPreviewActions
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.utils.ArrayUtils
import se.synenia.media.reader.utils.AutoDisposeViewModel
import se.synenia.media.reader.utils.analytics.Analytics

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import com.jakewharton.rx.ReplayingShare
import io.reactivex.internal.operators.observable.ObservableMap
import io.reactivex.schedulers.Schedulers
import io.reactivex.CompletableSource
import com.uber.autodispose.lifecycle.LifecycleScopes
import io.reactivex.plugins.RxJavaPlugins

class DownloadedViewModel(application: Application) : AutoDisposeViewModel(application) {
    private val issueManager: IssueManager = PrenlyIssueManager.getInstance()
    /**
     * Used by toAdapterItem through the model parameter to build each row.
     */
    private val itemConverter: ArchiveAdapterItemConverter = ArchiveAdapterItemConverter()

    /**
     * The state is rebuilt whenever any of the three sources emits. ReplayingShare shares the
     * stream and replays its last value to each new subscriber.
     */
    private val downloadedIssueStream: Observable<DownloadedState> = run {
        // combineLatest waits until all three sources have emitted once, then rebuilds the whole
        // state from their latest values on every later emission.
        val combinedStream: Observable<DownloadedState> = Observable
            .combineLatest(
                issueManager.downloadedIssuesStream(),
                issueManager.issuesOpeningFlow(),
                issueManager.issueDownloadStatusFlow,
            ) { items: List<IssueInfo>, itemsCurrentlyOpening: Set<IssueIdentifier>, downloadRegistry: Map<IssueIdentifier, DownloadStatus> ->
                buildDownloadedState(
                    this,
                    items,
                    itemsCurrentlyOpening,
                    downloadRegistry,
                )
            }
        combinedStream.compose(ReplayingShare.instance())
    }
    /**
     * The header is added after the shared stream, so the state it counts holds issues only. Work
     * is subscribed on the io scheduler and delivered on the main thread.
     */
    var itemsStream: Observable<DownloadedState> = RxJavaPlugins.onAssembly(
        ObservableMap(downloadedIssueStream) { myContentState: DownloadedState ->
            addHeaderItem(myContentState)
        }
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Reached from the fragment's confirmation dialog, not from handleAction.
     */
    fun deleteItemClicked(item: RemovableItem) {
        issueManager.deleteDownloadedIssue(item.issueIdentifier)
    }

    fun downloadItemClicked(item: PublicationPreviewBrowsableItem) {
        issueManager.downloadIssue(item.issueIdentifier)
    }

    /**
     * Records the open in analytics first, then passes ApiRequestHandler.postRequest a block that
     * opens the issue through its download service.
     */
    fun openIssueClicked(identifier: IssueIdentifier?) {
        Analytics.sendIssueOpen(SyneniaReaderApplication.getContext(), identifier, "mycontent", "mycontent")
        ApiRequestHandler.postRequest { openIssueInService(identifier) }
    }

    /**
     * Resolves the AutoDispose scope from this view model's own lifecycle.
     */
    override fun requestScope(): CompletableSource {
        return LifecycleScopes.resolveScopeFromLifecycle(this)
    }

    /**
     * Only open and download are handled here; any other action falls into the empty branch,
     * including delete, which the fragment intercepts.
     */
    fun handleAction(action: PublicationPreviewActions?) {
        when (action) {
            is PublicationPreviewActions.OpenIssue -> {
                openIssueClicked(action.item.issueIdentifier)
            }
            is PublicationPreviewActions.DownloadClickAction -> {
                downloadItemClicked(action.item)
            }
            else -> {}
        }
    }

    companion object {
        @JvmStatic
        fun buildDownloadedState(
            model: DownloadedViewModel,
            issueInfos: List<IssueInfo>,
            itemsCurrentlyOpening: Set<IssueIdentifier>,
            downloadRegistry: Map<IssueIdentifier, DownloadStatus>,
        ): DownloadedState {
            // Conversion is applied to the already sorted list, one adapter item per issue.
            val items: List<PublicationPreviewAdapterItem> = ArrayUtils.convert(
                DownloadedIssueInfoSorter.sortIssuesOnDownloadDate(issueInfos)
            ) { info ->
                toAdapterItem(
                    model,
                    info,
                    itemsCurrentlyOpening,
                    downloadRegistry,
                )
            }
            // Computed before the header is added, so an empty download list still reports false
            // even though itemsStream later adds a header row.
            return DownloadedState(
                showDownloads = items.isNotEmpty(),
                items = items,
            )
        }

        private fun toAdapterItem(
            model: DownloadedViewModel,
            info: IssueInfo,
            itemsCurrentlyOpening: Set<IssueIdentifier>,
            downloadRegistry: Map<IssueIdentifier, DownloadStatus>,
        ): PublicationPreviewAdapterItem {
            // Passes the opening set and status map, so each row is built with its issue's current
            // opening and download state.
            return model.itemConverter.issueInfoToAdapterItem(
                info,
                itemsCurrentlyOpening,
                downloadRegistry,
            )
        }

        /**
         * Public static alias for addHeaderItem.
         */
        @JvmStatic
        fun mapDownloadedState(myContentState: DownloadedState): DownloadedState {
            return addHeaderItem(myContentState)
        }

        private fun addHeaderItem(myContentState: DownloadedState): DownloadedState {
            val resources = SyneniaReaderApplication.getContext().resources
            val items: MutableList<PublicationPreviewAdapterItem> = myContentState.items.toMutableList()
            // The count is read before the insert, so it is the number of issues: three issues
            // give the plural for 3 and four rows in all.
            items.add(
                0,
                HeaderArchiveItem(
                    resources.getQuantityString(R.plurals.x_downloaded_publications_plural, items.size, items.size),
                    HITS_ITEM_ID,
                ),
            )
            // copy keeps showDownloads as it was computed from the issues alone.
            return myContentState.copy(
                items = items,
            )
        }

        private fun openIssueInService(identifier: IssueIdentifier?) {
            // Looks up the download service for this identifier and opens the issue through it.
            val issueDownloadService = IssueDownloadService.forIssue(identifier)
            issueDownloadService.open()
        }

        /**
         * Fixed id given to every header item, so each rebuilt header carries the same id for the
         * adapter's stable ids.
         */
        private const val HITS_ITEM_ID: Long = 31431
    }
}
