/*
 * Binds one TitleOverviewItem into a grid cell, setting its title text, thumbnail, cell click and
 * an optional favorite icon. Each branch resets what a previous item may have left on a recycled
 * holder. The Glide request is cleared, and the icon is hidden with its listener removed.
 * Thumbnail loading waits for a layout pass, so the URL is built for the cell's measured width.
 */
package se.synenia.media.reader.screens.titlesoverview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import se.synenia.domain.model.Media
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ItemTitlesPreviewBinding
import se.synenia.media.reader.net.GlideUtils
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem

class TitlesOverviewItemViewHolder(val binding: ItemTitlesPreviewBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * iconOnClick gets the item's id and the icon's token. It defaults to a no-op, so callers
     * without icon handling can leave it out.
     */
    fun bind(
        model: TitleOverviewItem,
        iconOnClick: (Long, Any) -> Unit = { _: Long, _: Any -> },
        onClick: (Int) -> Unit
    ) {
        binding.issueItemTitleText.text = model.title
        if (model.thumbnail != null) {
            loadThumbnail(model.thumbnail, model.titleId)
        } else {
            // A recycled holder must not keep the thumbnail of the item it showed before.
            Glide.with(binding.issueItemImage).clear(binding.issueItemImage)
            binding.issueItemImage.setImageResource(R.drawable.placeholder_issue)
        }
        // The listener is replaced on every bind, so it captures the current item's titleId rather
        // than a recycled one.
        binding.root.setOnClickListener {
            onClick(model.titleId)
        }
        if (model.icon != null) {
            binding.titleIcon.visibility = View.VISIBLE
            binding.titleIcon.setImageDrawable(model.icon.icon)
            binding.titleIcon.setOnClickListener {
                iconOnClick(model.id, model.icon.token)
            }
        } else {
            binding.titleIcon.visibility = View.GONE
            // Removing the listener stops a hidden icon from firing with the previous item's
            // token.
            binding.titleIcon.setOnClickListener(null)
        }
    }

    private fun loadThumbnail(media: Media, id: Int) {
        /* the itemView width needs to be set to get its value */
        itemView.post {
            val url = GlideUtils.getMediaThumbnailGlideUrl(id, media, itemView.width)
            if (url != null) {
                binding.issueItemImage.post {
                    // The same placeholder is shown while the image loads and also stays in place
                    // when the load fails.
                    val requestOptions = RequestOptions()
                        .placeholder(R.drawable.placeholder_issue)
                        .error(R.drawable.placeholder_issue)
                    Glide.with(binding.issueItemImage).load(url).apply(requestOptions)
                        .into(binding.issueItemImage)
                }
            }
        }
    }
}
