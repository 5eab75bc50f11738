/*
 * Shows a mixed list of issue, search-hit, title, header, loading, retry and big-title rows, and
 * turns the taps it wires up into PublicationPreviewActions values pushed to one subject. setItems
 * swaps in a copy of the new list and lets DiffUtil work out the row changes. getItemViewType maps
 * each row class to a view-type constant, onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder fills it in. Subscribers get only the hidden Observable, so they cannot push
 * actions themselves. Replica hits go through the static onSearchReplicaClick, which wraps their
 * hit boxes for the reader.
 */
package se.synenia.media.reader.screens.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ItemArchiveHeaderBinding
import se.synenia.media.reader.databinding.ItemArchiveIssueBinding
import se.synenia.media.reader.databinding.ItemArchiveLoadingBinding
import se.synenia.media.reader.databinding.ItemArchiveRetryBinding
import se.synenia.media.reader.databinding.ItemArchiveSearchHitBinding
import se.synenia.media.reader.databinding.ItemBigTitleBinding
import se.synenia.media.reader.databinding.ItemTitlesPreviewBinding
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.net.GlideUtils
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.screens.adapter.items.BigTitleItem
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem
import se.synenia.media.reader.screens.adapter.items.IssueArchiveItem
import se.synenia.media.reader.screens.adapter.items.LoadingArchiveItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.screens.adapter.items.RetryArchiveItem
import se.synenia.media.reader.screens.adapter.items.SearchArticleItem
import se.synenia.media.reader.screens.adapter.items.SearchReplicaItem
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem
import se.synenia.media.reader.screens.adapter.viewholder.ReplicaViewHolder
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener
import se.synenia.media.reader.screens.archive.adapter.viewholder.BigTitleViewHolder
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewItemViewHolder
import javax.inject.Inject

/**
 * The grid of issues, titles and search hits shared by the archive, the title page, My content
 * and the titles overview. Clicks are published on [actionStream]. View types [VIEW_TYPE_HEADER],
 * [VIEW_TYPE_LOADING] and [VIEW_TYPE_RETRY] are the full-row ones.
 */
class PublicationPreviewAdapter @Inject constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A PublishSubject delivers only the actions emitted after a subscriber subscribes; earlier
     * taps are not replayed.
     */
    private val actionSubject: PublishSubject<PublicationPreviewActions> = PublishSubject.create()
    @JvmField
    val actionStream: Observable<PublicationPreviewActions> = actionSubject.hide()

    /**
     * Replaced, not changed in place, so the old list captured in setItems stays intact while the
     * diff runs.
     */
    private var items: List<PublicationPreviewAdapterItem> = emptyList()

    // Hands replica hits back to onSearchReplicaClick.
    private val replicaClickListener = ItemClickListener { item -> onSearchReplicaClick(this, item as SearchReplicaItem) }

    fun setItems(newItems: List<PublicationPreviewAdapterItem>) {
        val oldItems = items
        // The copy keeps later changes to the caller's list from reaching what the adapter shows.
        items = ArrayList(newItems)
        // items is assigned before dispatchUpdatesTo, so binds triggered by the notifications read
        // the new list. Rows are matched by id and compared with equals, so a row whose fields
        // changed gets a change notification instead of a removal and an insertion. The diff runs
        // on the calling thread.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = items.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                oldItems[oldPosition].id == items[newPosition].id
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                oldItems[oldPosition] == items[newPosition]
        }).dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    /**
     * RecyclerView uses this id only when stable ids are switched on.
     */
    override fun getItemId(position: Int): Long = items[position].id

    /**
     * An item class with no mapping throws here, so a new item type needs its own constant, holder
     * and bind branch.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is IssueArchiveItem -> VIEW_TYPE_ISSUE
        is SearchArticleItem -> VIEW_TYPE_SEARCH_ARTICLE
        is SearchReplicaItem -> VIEW_TYPE_SEARCH_REPLICA
        is TitleOverviewItem -> VIEW_TYPE_TITLE
        is HeaderArchiveItem -> VIEW_TYPE_HEADER
        is LoadingArchiveItem -> VIEW_TYPE_LOADING
        is RetryArchiveItem -> VIEW_TYPE_RETRY
        is BigTitleItem -> VIEW_TYPE_BIG_TITLE
        else -> throw IllegalArgumentException("No view for " + items[position].javaClass)
    }

    /**
     * An unknown view type falls through to the retry row; of the constants, only VIEW_TYPE_RETRY
     * is meant to reach that branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_ISSUE -> IssueViewHolder(ItemArchiveIssueBinding.inflate(inflater, parent, false))
            VIEW_TYPE_SEARCH_ARTICLE -> ArticleViewHolder(ItemArchiveSearchHitBinding.inflate(inflater, parent, false))
            VIEW_TYPE_SEARCH_REPLICA -> ReplicaViewHolder(ItemArchiveSearchHitBinding.inflate(inflater, parent, false))
            VIEW_TYPE_TITLE -> TitlesOverviewItemViewHolder(ItemTitlesPreviewBinding.inflate(inflater, parent, false))
            VIEW_TYPE_HEADER -> HeaderViewHolder(ItemArchiveHeaderBinding.inflate(inflater, parent, false))
            VIEW_TYPE_LOADING -> LoadingViewHolder(ItemArchiveLoadingBinding.inflate(inflater, parent, false))
            // BigTitleViewHolder takes the root view; onBindViewHolder builds the binding again
            // from holder.itemView.
            VIEW_TYPE_BIG_TITLE -> BigTitleViewHolder(ItemBigTitleBinding.inflate(inflater, parent, false).root)
            else -> RetryViewHolder(ItemArchiveRetryBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * Each branch casts the holder to the class that onCreateViewHolder made for that item's view
     * type; a mismatch would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is IssueArchiveItem -> (holder as IssueViewHolder).bind(item)
            is SearchArticleItem -> (holder as ArticleViewHolder).bind(item)
            is SearchReplicaItem -> (holder as ReplicaViewHolder).bind(item, replicaClickListener)
            is TitleOverviewItem -> (holder as TitlesOverviewItemViewHolder).bind(
                item,
                { itemId, token -> actionSubject.onNext(PublicationPreviewActions.IconClickedAction(itemId, token)) },
                { titleId -> actionSubject.onNext(PublicationPreviewActions.TitleOverviewClickedAction(titleId)) },
            )
            is HeaderArchiveItem -> (holder as HeaderViewHolder).binding.archiveHeaderText.text = item.text
            is RetryArchiveItem -> (holder as RetryViewHolder).bind(item)
            is BigTitleItem -> ItemBigTitleBinding.bind(holder.itemView).let { binding ->
                binding.bigTitleText.text = item.title
                // Listeners and visibility are set on every bind because holders are reused, so
                // each bind replaces what the row showed before.
                binding.bigTitleOpenMyContent.visibility = if (item.showOpenMyContent) View.VISIBLE else View.GONE
                binding.bigTitleOpenMyContent.setOnClickListener {
                    actionSubject.onNext(PublicationPreviewActions.OpenMyContentClickAction)
                }
                (holder as BigTitleViewHolder).bindIcon(binding.bigTitleIcon, item.icon.icon, item.icon.contentDescription,
                    BigTitleViewHolder.IconData(item.id, item.icon.token, actionSubject))
            }
        }
    }

    private inner class IssueViewHolder(val binding: ItemArchiveIssueBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: IssueArchiveItem) {
            binding.archiveItemTitle.text = item.itemName ?: ""
            binding.archiveItemDate.text = item.dateText ?: ""
            // The spinner shows while the issue opens or downloads. The download button shows only
            // when the issue is neither downloaded nor downloading, and delete shows only when it
            // is downloaded. For example, a downloaded issue with progress 40 shows the spinner
            // and delete but no download button.
            binding.archiveItemProgress.visibility = if (item.isOpening || item.downloadProgress != null) View.VISIBLE else View.GONE
            binding.archiveItemDownloadButton.visibility =
                if (!item.isDownloaded && item.downloadProgress == null) View.VISIBLE else View.GONE
            binding.archiveItemDeleteButton.visibility = if (item.isDownloaded) View.VISIBLE else View.GONE
            // The lambdas capture the item of this bind, so a tap reports the row currently shown
            // in the recycled holder.
            binding.root.setOnClickListener { actionSubject.onNext(PublicationPreviewActions.OpenIssue(item)) }
            binding.archiveItemDownloadButton.setOnClickListener {
                actionSubject.onNext(PublicationPreviewActions.DownloadClickAction(item))
            }
            binding.archiveItemDeleteButton.setOnClickListener {
                actionSubject.onNext(PublicationPreviewActions.DeleteClickAction(item))
            }
            val media = item.thumbnail
            // With no thumbnail or no URL the placeholder is set directly; Glide also shows it
            // while loading and on error.
            val url = if (media != null) GlideUtils.getMediaThumbnailGlideUrl(item.issueIdentifier.titleId, media) else null
            if (url == null) {
                binding.archiveItemImage.setImageResource(R.drawable.placeholder_issue)
            } else {
                Glide.with(binding.archiveItemImage).load(url)
                    .apply(RequestOptions().placeholder(R.drawable.placeholder_issue).error(R.drawable.placeholder_issue))
                    .into(binding.archiveItemImage)
            }
        }
    }

    private inner class ArticleViewHolder(val binding: ItemArchiveSearchHitBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SearchArticleItem) {
            binding.searchHitHeadline.text = item.headline ?: ""
            binding.searchHitExcerpt.text = item.excerpt ?: ""
            binding.searchHitSource.text = item.source ?: ""
            binding.searchHitProgress.visibility = if (item.isOpening) View.VISIBLE else View.GONE
            // Uses the replica holder's thumbnail loading, because article and replica hits share
            // the same layout.
            ReplicaViewHolder.loadThumbnail(binding, item.issueIdentifier.titleId, item.thumbnail)
            binding.root.setOnClickListener {
                // Article hits carry only the issue and article id; no page or boxes go with the
                // action.
                actionSubject.onNext(PublicationPreviewActions.OpenArticle(item.issueIdentifier, item.articleId))
            }
        }
    }

    private class HeaderViewHolder(val binding: ItemArchiveHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    private class LoadingViewHolder(binding: ItemArchiveLoadingBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class RetryViewHolder(val binding: ItemArchiveRetryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: RetryArchiveItem) {
            binding.archiveRetryText.setText(
                if (item.cause == NoInternetCause.NO_INTERNET) R.string.archive_no_internet else R.string.archive_server_unreachable
            )
            // textColor comes from the item as a colour value, not from the layout.
            binding.archiveRetryText.setTextColor(item.textColor)
            binding.archiveRetryButton.setOnClickListener {
                actionSubject.onNext(PublicationPreviewActions.RetryClickAction)
            }
        }
    }

    /**
     * What the user did on a row.
     */
    sealed class PublicationPreviewActions {
        /**
         * onSearchReplicaClick passes these fields by position, so the order issue, pageNo,
         * spreadId, searchBoxes matters.
         */
        data class OpenReplicaSpreadAction(
            val issueIdentifier: IssueIdentifier,
            val pageNo: Int,
            val spreadId: Int,
            val searchBoxes: ReplicaSearchBoxes?,
        ) : PublicationPreviewActions()

        data class OpenArticle(val issueIdentifier: IssueIdentifier, val articleId: Int) : PublicationPreviewActions()

        data class OpenIssue(val item: PublicationPreviewBrowsableItem) : PublicationPreviewActions()

        data class DownloadClickAction(val item: PublicationPreviewBrowsableItem) : PublicationPreviewActions()

        data class DeleteClickAction(val item: RemovableItem) : PublicationPreviewActions()

        /**
         * A single instance, so subscribers can match it with is or ==.
         */
        object RetryClickAction : PublicationPreviewActions()

        data class CollapseTextClickAction(val item: CollapsibleItem, val collapse: Boolean) : PublicationPreviewActions()

        /**
         * The token is passed through unchanged from the item to the subscriber.
         */
        data class IconClickedAction(val itemId: Long, val token: Any?) : PublicationPreviewActions()

        data class TitleOverviewClickedAction(val titleId: Int) : PublicationPreviewActions()

        object OpenMyContentClickAction : PublicationPreviewActions()
    }

    /**
     * A row whose text can be collapsed and expanded.
     */
    interface CollapsibleItem {
        val itemId: Long
    }

    companion object {
        /**
         * The values must stay distinct, since getItemViewType and onCreateViewHolder switch on
         * them; 7 is not used.
         */
        const val VIEW_TYPE_ISSUE = 0
        const val VIEW_TYPE_SEARCH_ARTICLE = 1
        const val VIEW_TYPE_SEARCH_REPLICA = 2
        const val VIEW_TYPE_TITLE = 3
        const val VIEW_TYPE_HEADER = 4
        const val VIEW_TYPE_LOADING = 5
        const val VIEW_TYPE_RETRY = 6
        const val VIEW_TYPE_BIG_TITLE = 8

        /**
         * A replica hit opens the issue at its page, with the hit boxes to mark there.
         */
        @JvmStatic
        fun onSearchReplicaClick(adapter: PublicationPreviewAdapter, item: SearchReplicaItem) {
            // ReplicaSearchBoxes turns a null hitBoxes list into an empty one, so this action
            // always carries a box list.
            adapter.actionSubject.onNext(
                PublicationPreviewActions.OpenReplicaSpreadAction(
                    item.issueIdentifier,
                    item.pageNo,
                    item.spreadId,
                    ReplicaSearchBoxes(item.hitBoxes),
                )
            )
        }
    }
}
