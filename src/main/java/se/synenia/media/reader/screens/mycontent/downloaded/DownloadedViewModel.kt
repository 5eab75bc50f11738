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

import unnamed.CompleteForwarder
import unnamed.DeliveryScheduler
import unnamed.ErrorForwarder
import unnamed.EventStream
import unnamed.EventTapStream
import unnamed.LastValueHolder
import unnamed.LastValueStream
import unnamed.MappedStream
import unnamed.NextForwarder
import unnamed.SchedulerPool
import unnamed.TaskScope
import unnamed.ViewModelScopes
import unnamed.WrappedStream

class DownloadedViewModel(application: Application) : AutoDisposeViewModel(application) {
    private val issueManager: IssueManager = PrenlyIssueManager.getInstance()
    private val itemConverter: ArchiveAdapterItemConverter = ArchiveAdapterItemConverter()

    /**
     * The state is rebuilt whenever any of the three sources emits. The tap feeds each next, error
     * and completion into lastValue ahead of the shared stream, and LastValueStream pairs the
     * stream with that holder.
     */
    private val downloadedIssueStream: EventStream<DownloadedState> = run {
        val combinedStream: EventStream<DownloadedState> = EventStream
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
        val lastValue = LastValueHolder<DownloadedState>()
        val sharedStream: EventStream<DownloadedState> = EventTapStream(
            combinedStream,
            NextForwarder(lastValue),
            ErrorForwarder(lastValue),
            CompleteForwarder(lastValue),
        ).share()
        LastValueStream(sharedStream, lastValue)
    }
    /**
     * The header is added after the shared stream, so the state it counts holds issues only. Work
     * is subscribed on the pool and delivered on DeliveryScheduler.
     */
    var itemsStream: EventStream<DownloadedState> = WrappedStream(
        MappedStream(downloadedIssueStream) { myContentState: DownloadedState ->
            addHeaderItem(myContentState)
        }
    )
        .subscribeOn(SchedulerPool.subscribeScheduler)
        .observeOn(DeliveryScheduler.get())

    fun deleteItemClicked(item: RemovableItem) {
        issueManager.deleteDownloadedIssue(item.issueIdentifier)
    }

    fun downloadItemClicked(item: PublicationPreviewBrowsableItem) {
        issueManager.downloadIssue(item.issueIdentifier)
    }

    fun openIssueClicked(identifier: IssueIdentifier?) {
        Analytics.sendIssueOpen(SyneniaReaderApplication.getContext(), identifier, "mycontent", "mycontent")
        // Analytics is sent before the open is posted, whether or not the open then succeeds.
        ApiRequestHandler.postRequest { openIssueInService(identifier) }
    }

    override fun requestScope(): TaskScope {
        return ViewModelScopes.of(this)
    }

    fun handleAction(action: PublicationPreviewActions?) {
        // Any other action, including a null one, is ignored here. Delete is handled by the
        // fragment's dialog.
        when (action) {
            is PublicationPreviewActions.OpenIssue -> {
                // component1() is the first property of OpenIssue.
                openIssueClicked(action.component1().issueIdentifier)
            }
            is PublicationPreviewActions.DownloadClickAction -> {
                downloadItemClicked(action.item)
            }
        }
    }

    companion object {
        /**
         * This lives in the companion object, so the view model is passed in explicitly for its
         * converter.
         */
        private fun buildDownloadedState(
            model: DownloadedViewModel,
            issueInfos: List<IssueInfo>,
            itemsCurrentlyOpening: Set<IssueIdentifier>,
            downloadRegistry: Map<IssueIdentifier, DownloadStatus>,
        ): DownloadedState {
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
            return model.itemConverter.issueInfoToAdapterItem(
                info,
                itemsCurrentlyOpening,
                downloadRegistry,
            )
        }

        private fun addHeaderItem(myContentState: DownloadedState): DownloadedState {
            val resources = SyneniaReaderApplication.getContext().resources
            val items: MutableList<PublicationPreviewAdapterItem> = myContentState.items.toMutableList()
            // Arguments are evaluated before add runs, so the count excludes the header. For
            // example, 3 issues give the quantity 3 and a list of 4.
            items.add(
                0,
                HeaderArchiveItem(
                    resources.getQuantityString(R.plurals.x_downloaded_publications_plural, items.size, items.size),
                    HITS_ITEM_ID,
                ),
            )
            return myContentState.copy(
                items = items,
            )
        }

        private fun openIssueInService(identifier: IssueIdentifier?) {
            val issueDownloadService = IssueDownloadService.forIssue(identifier)
            issueDownloadService.open()
        }

        /**
         * A fixed id keeps the header's stable id the same across every update.
         */
        private const val HITS_ITEM_ID: Long = 31431
    }
}
