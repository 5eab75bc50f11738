/*
 * Lists the titles the user marked as favourites in a grid and reacts to taps on them. The view
 * model is created once per fragment and asked to load titles on every resume. Its filtered list
 * and the adapter's action stream are both subscribed in onResume and disposed through scope. A
 * tap on a title starts TitlePageActivity with its id. A tap on the heart icon, whose token
 * carries the title id, asks the view model to remove that favourite, and an empty list shows the
 * no-favourites view.
 */
package se.synenia.media.reader.screens.mycontent.favorites

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.uber.autodispose.AutoDispose

import se.synenia.domain.model.Title
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.FragmentFavoritesBinding
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.screens.adapter.GridItemWithPadding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter.PublicationPreviewActions
import se.synenia.media.reader.screens.adapter.PublicationPreviewGridLayoutUtil
import se.synenia.media.reader.screens.adapter.items.IconData
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem
import se.synenia.media.reader.screens.titlepage.TitlePageActivity

/**
 * The favourite titles page of my content. A title opens its title page; its heart removes it from
 * the favourites.
 */
class FavoritesFragment : BaseFragment() {
    private lateinit var viewModel: FavoritesViewModel
    private lateinit var binding: FragmentFavoritesBinding
    private val adapter = PublicationPreviewAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and the titles it holds outlive a
        // configuration change.
        viewModel = ViewModelProvider(this).get(FavoritesViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFavoritesBinding.inflate(inflater, container, false)
        // Must run before the adapter is attached below: RecyclerView does not allow stable ids to
        // change once the adapter has observers.
        adapter.setHasStableIds(true)
        with(binding.favoritesList) {
            // The column count comes from the shared grid helper for the current activity and is
            // fixed when the view is created.
            layoutManager = GridLayoutManager(activity, PublicationPreviewGridLayoutUtil.getSpanCount(activity))
            addItemDecoration(GridItemWithPadding())
            itemAnimator = PreviewItemAnimator()
            adapter = this@FavoritesFragment.adapter
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume so the list is fetched again after returning to the page. Both
        // subscriptions below go through scope.
        viewModel.loadFavorites()
        viewModel.favoritesStream.`as`(AutoDispose.autoDisposable(scope))
            .subscribe { showFavorites(it) }
        adapter.actionStream.`as`(AutoDispose.autoDisposable(scope))
            .subscribe { handlePreviewAction(this, it) }
    }

    private fun showFavorites(titles: List<Title>) {
        // Returns without drawing when the fragment has no context, since the drawable and the
        // string both need one.
        val context = context ?: return
        val icon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled)
        val iconText = getString(R.string.remove_favorite)
        // Each title becomes one row whose icon token is the title id. onPreviewAction reads that
        // token back as an Int to know which favourite to remove.
        adapter.setItems(titles.map { title ->
            TitleOverviewItem(title.id, title.name, null, IconData(icon = icon, token = title.id, contentDescription = iconText))
        })
        binding.noFavoritesView.visibility = if (titles.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun onPreviewAction(action: PublicationPreviewActions) {
        // Other preview actions are ignored, and an icon token that is not an Int is dropped
        // without a call.
        when (action) {
            is PublicationPreviewActions.TitleOverviewClickedAction -> openTitlePage(action.titleId)
            is PublicationPreviewActions.IconClickedAction -> (action.token as? Int)?.let { viewModel.removeFavorite(it) }
            else -> {}
        }
    }

    private fun openTitlePage(titleId: Int) {
        val intent = Intent(context, TitlePageActivity::class.java)
        // The key TitlePageActivity reads the title id from.
        intent.putExtra("ARG_TITLE_PAGE", titleId)
        startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun handlePreviewAction(fragment: FavoritesFragment, action: PublicationPreviewActions) {
            fragment.onPreviewAction(action)
        }
    }
}
