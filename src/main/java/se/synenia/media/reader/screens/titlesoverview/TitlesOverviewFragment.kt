/*
 * Shows a grid of publication titles and relays user input to a view model through an Orbit MVI
 * loop. The view model comes from the activity's store in onCreate, so it outlives this fragment's
 * view. onViewCreated subscribes render and handleSideEffect to its state and side effects, and
 * onStart posts ViewLoaded and forwards the adapter's click stream back as actions. render
 * rebuilds the adapter items from each state, choosing a filled or unfilled favorite icon per
 * title, and shows or hides the connection error view. The only side effect handled opens the
 * title page activity for a title id.
 */
package se.synenia.media.reader.screens.titlesoverview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.uber.autodispose.AutoDispose
import org.orbitmvi.orbit.viewmodel.observe
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.databinding.FragmentTitlesOverviewBinding
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.mvi.MviFragment
import se.synenia.media.reader.screens.ConnectionErrorViewUtil
import se.synenia.media.reader.screens.adapter.GridItemWithPadding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter.PublicationPreviewActions
import se.synenia.media.reader.screens.adapter.PublicationPreviewGridLayoutUtil
import se.synenia.media.reader.screens.adapter.items.IconData
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem
import se.synenia.media.reader.screens.titlepage.TitlePageActivity
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.analytics.Analytics

class TitlesOverviewFragment : MviFragment<TitleOverviewState, TitleOverviewSideEffect>() {
    lateinit var viewModel: TitlesOverviewViewModel
    lateinit var binding: FragmentTitlesOverviewBinding
    lateinit var publicationPreviewAdapter: PublicationPreviewAdapter

    private var textColor = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && activity != null) {
            val factory = TitlesOverviewViewModel.TitlesOverviewViewModelFactory(requireActivity().application)
            // The view model is keyed on the activity's viewModelStore, so fragments of the same
            // activity get one shared instance and its state survives this fragment being
            // recreated.
            viewModel = ViewModelProvider(requireActivity().viewModelStore, factory)[TitlesOverviewViewModel::class.java]
            if (activity != null) {
                val currentActivity: Activity = activity!!
                val startPageActivity = currentActivity as? StartPageActivity
                textColor = startPageActivity?.tabBarTintColor ?: 0
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTitlesOverviewBinding.inflate(inflater, container, false)

        publicationPreviewAdapter = PublicationPreviewAdapter()
        // This must run before the adapter is attached to the list below, because RecyclerView
        // rejects the change once the adapter has observers.
        publicationPreviewAdapter.setHasStableIds(true)

        with(binding) {
            with(titlesList) {
                // The column count comes from the host activity through the grid utility, not from
                // a fixed value.
                layoutManager = GridLayoutManager(
                    activity,
                    PublicationPreviewGridLayoutUtil.getSpanCount(activity)
                )
                adapter = publicationPreviewAdapter
                addItemDecoration(GridItemWithPadding())
                itemAnimator = PreviewItemAnimator()
            }
        }

        setupTopBar(binding)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        Analytics.sendTitlesOverviewOpen(context)
    }

    override fun onStart() {
        super.onStart()
        // This is posted on every start, not only the first, so the view model hears each time the
        // fragment becomes visible again.
        viewModel.postAction(TitlesOverviewViewAction.ViewLoaded)
        // AutoDispose ties this subscription to the fragment's scope, so it is disposed when that
        // scope ends instead of outliving the fragment.
        publicationPreviewAdapter.actionStream.`as`(AutoDispose.autoDisposable(scope)).subscribe { action: PublicationPreviewActions ->
            handlePreviewAction(
                action
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observation is bound to viewLifecycleOwner, so state delivery stops with the view and a
        // destroyed binding is not touched.
        viewModel.observe(viewLifecycleOwner, { state -> render(state) }, { sideEffect -> handleSideEffect(sideEffect) })
    }

    override fun render(state: TitleOverviewState) {
        // It returns without changes while the fragment is detached, since the drawables and
        // strings below need a context.
        val context = context ?: return

        // The drawables and labels are looked up once per render and shared by every item, not
        // fetched per title.
        val favoriteDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.ic_favorite_filled
        )
        val favoriteText = getString(R.string.remove_favorite)

        val nonFavoriteDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.ic_favorite_unfilled
        )
        val nonFavoriteText = getString(R.string.add_favorite)

        // Take a title whose favorite is FavoriteData with isFavorite true. It gets the filled
        // icon and the remove label, while FavoriteData with isFavorite false gets the unfilled
        // icon and the add label. Both keep the token for the click, and NoFavorite gives a null
        // icon.
        publicationPreviewAdapter.setItems(
            state.titles.map { titleData ->
                TitleOverviewItem(
                    titleData.titleId,
                    titleData.displayName,
                    titleData.thumbnail,
                    when (val favorite = titleData.favorite) {
                        is Favorite.FavoriteData -> {
                            if (favorite.isFavorite) {
                                IconData(
                                    icon = favoriteDrawable,
                                    token = favorite.token,
                                    contentDescription = favoriteText
                                )
                            } else {
                                IconData(
                                    icon = nonFavoriteDrawable,
                                    token = favorite.token,
                                    contentDescription = nonFavoriteText
                                )
                            }
                        }

                        Favorite.NoFavorite -> null
                    }
                )
            }
        )

        // A non-null error shows the error view and a null one hides it, so a later state that
        // clears the error removes the view.
        state.error?.let { showConnectionErrorView(it) } ?: hideConnectionErrorView()
    }

    override fun handleSideEffect(sideEffect: TitleOverviewSideEffect) {
        when (sideEffect) {
            is TitleOverviewSideEffect.OpenTitlePageEffect -> {
                openTitlePage(sideEffect.titleId)
            }
        }
    }

    /**
     * Adapter actions other than the two below fall into the empty branch and are dropped.
     */
    private fun handlePreviewAction(actions: PublicationPreviewActions) =
        when (actions) {
            is PublicationPreviewActions.TitleOverviewClickedAction -> {
                viewModel.postAction(TitlesOverviewViewAction.TitleClickedLoaded(actions.titleId))
            }

            is PublicationPreviewActions.IconClickedAction -> {
                // The view model receives the token the icon was rendered with, together with the
                // item's id.
                viewModel.postAction(
                    TitlesOverviewViewAction.IconClick(
                        token = actions.token,
                        itemId = actions.itemId,
                    )
                )
            }

            else -> {}
        }

    private fun openTitlePage(id: Int) {
        val intent = Intent(context, TitlePageActivity::class.java)
        intent.putExtra("ARG_TITLE_PAGE", id)
        startActivity(intent)
    }

    private fun setupTopBar(binding: FragmentTitlesOverviewBinding) {
        binding.topBar.setBackgroundColor(Preferences.getTopbarColor())
    }

    private fun showConnectionErrorView(cause: NoInternetCause) {
        // This returns early when the view is already visible, so repeated renders do not rebuild
        // it or register its callbacks again. A different cause that arrives while the view is
        // visible leaves it as it is.
        if (binding.noInternetHolder.root.visibility == View.VISIBLE) return

        val startPageActivity = activity as? StartPageActivity
        val textColor: Int = startPageActivity?.tabBarTintColor ?: 0

        // The first callback opens the My content tab and does nothing when the host is not
        // StartPageActivity. The second asks the view model to retry.
        ConnectionErrorViewUtil.displayConnectionErrorView(
            cause,
            binding.noInternetHolder,
            { startPageActivity?.openMyContentTab() },
            {
                viewModel.postAction(TitlesOverviewViewAction.Retry)
            },
            textColor
        )
    }

    private fun hideConnectionErrorView() {
        // Visibility is only written when it would change.
        if (binding.noInternetHolder.root.visibility != View.GONE) {
            binding.noInternetHolder.root.visibility = View.GONE
        }
    }

    fun launchOpenTitle(titleId: Int) {
        // This goes through the view model rather than opening the activity directly from here.
        viewModel.postAction(TitlesOverviewViewAction.LaunchTitlePageRequest(titleId))
    }

    companion object {
        /** The error view's "show downloaded": My content on the start page. */
        @JvmStatic
        fun openMyContentTabFromError(activity: StartPageActivity, view: View) = activity.openMyContentTab()

        fun newInstance(): TitlesOverviewFragment {
            return TitlesOverviewFragment()
        }
    }
}
