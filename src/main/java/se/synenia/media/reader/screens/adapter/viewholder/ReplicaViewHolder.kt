/*
 * Binds a search hit on a printed page into a row and loads its thumbnail. bind sets the headline,
 * excerpt and source, using an empty text for each that is null, and shows the progress indicator
 * only while the issue is being opened. It routes the row click through onSearchItemClick to the
 * ItemClickListener. The thumbnail URL comes from GlideUtils, and placeholder_issue is shown when
 * there is no URL, while the image loads and when loading fails.
 */
package se.synenia.media.reader.screens.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ItemArchiveSearchHitBinding
import se.synenia.media.reader.net.GlideUtils
import se.synenia.media.reader.screens.adapter.items.SearchReplicaItem
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener

/**
 * A search hit on a printed page; a click hands the item to the listener.
 */
class ReplicaViewHolder(val binding: ItemArchiveSearchHitBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SearchReplicaItem, listener: ItemClickListener) {
        binding.searchHitHeadline.text = item.headline ?: ""
        binding.searchHitExcerpt.text = item.excerpt ?: ""
        binding.searchHitSource.text = item.source ?: ""
        binding.searchHitProgress.visibility = if (item.isOpening) View.VISIBLE else View.GONE
        loadThumbnail(binding, item.issueIdentifier.titleId, item.thumbnail)
        // The lambda holds this item, so a rebound holder reports only the item it was last bound
        // to.
        binding.root.setOnClickListener { view -> onSearchItemClick(listener, item, view) }
    }

    companion object {
        @JvmStatic
        fun onSearchItemClick(listener: ItemClickListener, item: SearchReplicaItem, view: View) {
            // The listener receives only the item; the clicked view is not passed on.
            listener.onClick(item)
        }

        fun loadThumbnail(binding: ItemArchiveSearchHitBinding, titleId: Int, media: se.synenia.domain.model.Media?) {
            // A null media skips GlideUtils altogether, and a null URL from it is treated the same
            // way.
            val url = if (media != null) GlideUtils.getMediaThumbnailGlideUrl(titleId, media) else null
            if (url == null) {
                // Without a URL the placeholder is set directly and no Glide request is made.
                binding.searchHitImage.setImageResource(R.drawable.placeholder_issue)
                return
            }
            // Glide ties the request to the image view, and placeholder_issue covers both the
            // loading and the error state.
            Glide.with(binding.searchHitImage).load(url)
                .apply(RequestOptions().placeholder(R.drawable.placeholder_issue).error(R.drawable.placeholder_issue))
                .into(binding.searchHitImage)
        }
    }
}
