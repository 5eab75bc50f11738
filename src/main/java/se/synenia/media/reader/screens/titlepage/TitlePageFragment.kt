/*
 * Shows one title's publication previews in a grid and turns what the user does into actions for a
 * TitlePageViewModel, whose states it renders and whose side effects it carries out. onCreate
 * reads the title id and builds the view model with a billing delegate that forwards to the host
 * activity. onViewCreated sets up the grid and starts observing, and onStart posts ViewLoaded and
 * relays adapter clicks as view-model actions. One scroll listener reports whether the big title
 * header has scrolled away; another asks for more items near the bottom, gated by isOccupied and
 * isFinished, which every rendered data state overwrites. Side effects open issues, dialogs, login
 * or the start page.
 */
package se.synenia.media.reader.screens.titlepage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import javax.inject.Inject

import org.orbitmvi.orbit.viewmodel.observe

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.activity.StartPageTabs
import se.synenia.media.reader.databinding.FragmentTitlePageBinding
import se.synenia.media.reader.dialog.PurchaseModalDialog
import se.synenia.media.reader.dialog.SubscriptionModalDialog
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.replica.ReplicaNavigationHelper
import se.synenia.media.reader.screens.ConnectionErrorViewUtil
import se.synenia.media.reader.screens.adapter.GridItemWithPadding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter.PublicationPreviewActions
import se.synenia.media.reader.screens.adapter.PublicationPreviewGridLayoutUtil
import se.synenia.media.reader.screens.titlepage.TitlePageSideEffect.ClosePageEffect
import se.synenia.media.reader.screens.titlepage.TitlePageSideEffect.CollapseTextItem
import se.synenia.media.reader.screens.titlepage.TitlePageSideEffect.DisplayPurchaseDialog
import se.synenia.media.reader.screens.titlepage.TitlePageSideEffect.DisplayPurchaseSnackBar
import se.synenia.media.reader.screens.titlepage.TitlePageSideEffect.DisplaySubscriptionDialog
import se.synenia.media.reader.screens.titlepage.TitlePageSideEffect.Login
import se.synenia.media.reader.screens.titlepage.TitlePageSideEffect.OpenIssueEffect
import se.synenia.media.reader.screens.titlepage.TitlePageSideEffect.OpenMyContentPageEffect
import se.synenia.media.reader.screens.titlepage.TitlePageState.TitlePageData
import se.synenia.media.reader.screens.titlepage.TitlePageState.ErrorState
import se.synenia.media.reader.screens.titlepage.TitlePageState.OnExternalResourceState
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.media.reader.utils.analytics.Analytics
import se.synenia.media.reader.utils.billing.BillingManager
import se.synenia.media.reader.utils.billing.PurchaseQueryListener

import com.uber.autodispose.AutoDispose
import unnamed.AccessDeniedHandler

/**
 * The two type arguments are the state and side-effect types that render and handleSideEffect
 * receive.
 */
class TitlePageFragment : Hilt_TitlePageFragment<TitlePageState, TitlePageSideEffect>() {

    /**
     * Injected. Its actionStream feeds onStart, render fills its items, and its view types drive
     * both the span sizes and the header check.
     */
    @Inject
    lateinit var adapter: PublicationPreviewAdapter

    /**
     * Set true by the paging listener right after it posts ReachedBottomOfPage, so further
     * scrolling posts nothing until render copies the state's own flag back.
     */
    internal var isOccupied = false
    /**
     * Copied from each data state; while true the paging listener never asks for more items.
     */
    internal var isFinished = false
    /**
     * Reads layoutManager, so it may only be used after setupAdapter has assigned it; earlier
     * access fails on the uninitialized lateinit.
     */
    internal val lastVisibleItemPosition get() = layoutManager.findLastVisibleItemPosition()
    /**
     * Stays 0 until onCreate reads the required argument.
     */
    var titleId = 0

    private lateinit var layoutManager: GridLayoutManager
    /**
     * Posts on every scroll delta and every scroll-state change, so the view model can receive the
     * same hidden flag many times in a row.
     */
    private val headerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            viewModel.postAction(TitlePageViewAction.IsListHeaderHidden(isTitleHeaderHiddenInList))
        }
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            viewModel.postAction(TitlePageViewAction.IsListHeaderHidden(isTitleHeaderHiddenInList))
        }
    }
    lateinit var binding: FragmentTitlePageBinding
    internal lateinit var viewModel: TitlePageViewModel

    interface TitlePageFragmentHostActivity {
        val billingManager: BillingManager
        /**
         * Written in onStart just before an OpenIssue click is posted as ItemClickAction, so the
         * host already holds the identifier when the view model reacts.
         */
        var issueIdentifierToOpen: IssueIdentifier?
    }

    /**
     * Evaluated once on first use and cached. A host activity of any other type turns the cast
     * failure into an IllegalStateException with a readable message.
     */
    val hostActivity: TitlePageFragmentHostActivity by lazy {
        try {
            activity as TitlePageFragmentHostActivity
        } catch (e: ClassCastException) {
            error("TitlePageFragment must be used inside activity implementing TitlePageFragmentHostActivity")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments are treated as an empty bundle, so they fail the same check as a
        // bundle without the key.
        val args = arguments ?: Bundle()
        if (args.containsKey(ARG_TITLE_ID)) {
            titleId = args.getInt(ARG_TITLE_ID)
        } else {
            throw Exception("ARG_TITLE_ID must be provided as argument to TitlePage")
        }

        // Each call goes through hostActivity, so the host is not touched until the view model
        // first queries billing.
        val delegate = object : TitlePageViewModel.BillingManagerDelegate {
            override fun queryPurchases(callback: PurchaseQueryListener) = hostActivity.billingManager.queryPurchases(callback)
            override fun isPurchaseInProgress() = hostActivity.billingManager.isPurchaseInProgress
        }
        // activity!! throws if the fragment is not attached to an activity.
        val factory = TitlePageViewModelFactory(activity!!.application, titleId, delegate)
        // The provider uses this fragment's own store, so get returns the stored view model if one
        // exists and the factory runs only when none does.
        val provider = ViewModelProvider(viewModelStore, factory)
        viewModel = provider.get(TitlePageViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment system adds the returned root to the
        // container itself.
        binding = FragmentTitlePageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Posted on every start, so returning to the page makes the view model load again.
        viewModel.postAction(TitlePageViewAction.ViewLoaded)

        Analytics.sendTitleOpen(context, titleId)
        // Added once however often the page starts, so each scroll posts the header action once.
        binding.titleList.removeOnScrollListener(headerScrollListener)
        binding.titleList.addOnScrollListener(headerScrollListener)
        // Replica spread, article and title overview clicks map to null, become an empty Optional
        // and post nothing; every other click becomes its matching view-model action.
        adapter.actionStream.map {
            when (it) {
                is PublicationPreviewActions.OpenReplicaSpreadAction -> null
                is PublicationPreviewActions.OpenArticle -> null
                is PublicationPreviewActions.TitleOverviewClickedAction -> null
                is PublicationPreviewActions.CollapseTextClickAction -> TitlePageViewAction.CollapseTextAction(it.item.itemId, it.collapse)
                is PublicationPreviewActions.IconClickedAction -> TitlePageViewAction.IconClickAction(it.itemId, it.token)
                is PublicationPreviewActions.OpenIssue -> {
                    // Set before the action is built, so the host has the identifier before the
                    // view model handles the click.
                    hostActivity.issueIdentifierToOpen = it.item.issueIdentifier
                    TitlePageViewAction.ItemClickAction(it.item)
                }
                is PublicationPreviewActions.DownloadClickAction -> TitlePageViewAction.DownloadClickAction(it.item)
                is PublicationPreviewActions.DeleteClickAction -> TitlePageViewAction.DeleteClickAction(it.item)
                is PublicationPreviewActions.RetryClickAction -> TitlePageViewAction.RetryClickAction
                is PublicationPreviewActions.OpenMyContentClickAction -> TitlePageViewAction.OpenMyContentClickAction
            }.let { action -> if (action != null) Optional.ofValue(action) else Optional.empty<TitlePageViewAction>() }
        }.`as`(AutoDispose.autoDisposable(scope)).subscribe {
            // Subscribed again on each onStart; AutoDispose ties the subscription to the
            // fragment's scope.
            postOptionalAction(it)
        }
    }

    private fun postOptionalAction(optionalAction: Optional<TitlePageViewAction>) {
        // An empty Optional is a no-op.
        optionalAction.value?.let { viewModel.postAction(it) }
    }

    private fun onOpenMyContentClick() {
        // Posts only while the fragment is attached to an activity.
        activity?.let {
            viewModel.postAction(TitlePageViewAction.OpenMyContentClickAction)
        }
    }

    private fun onRetryClick() {
        viewModel.postAction(TitlePageViewAction.RetryClickAction)
    }

    private fun setupAdapter() {
        adapter.setHasStableIds(true)
        binding.titleList.addItemDecoration(GridItemWithPadding())

        // The column count comes from the grid util for the current context.
        val glm = GridLayoutManager(context, PublicationPreviewGridLayoutUtil.getSpanCount(context))
        // Example with 3 spans: a header, loading, retry or big-title row takes all 3, while each
        // preview takes 1, so three previews share a row.
        glm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // These item view types take the whole row
                return when (adapter.getItemViewType(position)) {
                    PublicationPreviewAdapter.VIEW_TYPE_HEADER,
                    PublicationPreviewAdapter.VIEW_TYPE_LOADING,
                    PublicationPreviewAdapter.VIEW_TYPE_RETRY,
                    PublicationPreviewAdapter.VIEW_TYPE_BIG_TITLE,
                    9 -> glm.spanCount
                    else -> 1
                }
            }
        }
        // Stored so lastVisibleItemPosition and the header check read the same manager the list
        // uses.
        layoutManager = glm
        binding.titleList.setLayoutManager(glm)
        binding.titleList.setItemAnimator(PreviewItemAnimator())
        adapter.setHasStableIds(true)
        binding.titleList.adapter = adapter

        // Example with 40 items and a threshold of 10: once the last visible position reaches 30,
        // 40 <= 30 + 10 holds, ReachedBottomOfPage is posted once, and isOccupied blocks repeats
        // until the next render.
        binding.titleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val numberOfItems = glm.itemCount
                val lastVisibleItem = lastVisibleItemPosition
                if (!isOccupied && !isFinished && numberOfItems <= lastVisibleItem + VISIBLE_THRESHOLD) {
                    viewModel.postAction(TitlePageViewAction.ReachedBottomOfPage)
                    isOccupied = true
                }
            }
        })
    }

    private fun showConnectionErrorView(noInternetCause: NoInternetCause, textColor: Int) {
        // Returns early while the view is already showing, so repeated error states do not display
        // it again; only a data state hides it.
        if (binding.noInternetHolder.root.visibility == VISIBLE) {
            return
        }
        ConnectionErrorViewUtil.displayConnectionErrorView(noInternetCause, binding.noInternetHolder, { onOpenMyContentClick() }, { onRetryClick() }, textColor)
    }

    private fun hideConnectionErrorView() {
        binding.noInternetHolder.root.visibility = GONE
    }

    /**
     * Read by headerScrollListener on each scroll event.
     */
    private val isTitleHeaderHiddenInList: Boolean
        get() {
            // The header counts as hidden only while the list is scrolled past position 0 and item
            // 0 is the big title header. An empty list is never treated as hidden.
            if (layoutManager.findFirstVisibleItemPosition() == 0 || adapter.itemCount <= 0) {
                return false
            }
            // Example: first visible position 5 with a big title at 0 gives true; if item 0 is any
            // other view type, the result is false.
            return adapter.getItemViewType(0) == PublicationPreviewAdapter.VIEW_TYPE_BIG_TITLE
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.topBar.setBackgroundColor(Preferences.getTopbarColor())
        binding.backButton.setOnClickListener { viewModel.postAction(TitlePageViewAction.BackPressed) }
        setupAdapter()
        // Bound to the view lifecycle, so render and side effects run only while this view exists.
        viewModel.observe(viewLifecycleOwner, state = { render(it) }, sideEffect = { handleSideEffect(it) })
    }

    override fun render(state: TitlePageState) {
        when (state) {
            is TitlePageData -> {
                // A data state hides both the connection error view and the external-resource view
                // before showing the list.
                hideConnectionErrorView()
                binding.externalResourceHolder.visibility = GONE
                adapter.setItems(state.items)
                // Overwriting both flags here clears the isOccupied that the paging listener set
                // locally.
                isFinished = state.isFinished
                isOccupied = state.isOccupied

                // Text and visibility are set only when they differ, which avoids redundant view
                // updates on every render.
                if (binding.titleLabel.text.toString() != state.topHeader) {
                    binding.titleLabel.text = state.topHeader
                }
                val visibility = if (state.showTopBarHeader) {
                    VISIBLE
                } else {
                    GONE
                }
                if (binding.titleLabel.visibility != visibility) {
                    binding.titleLabel.visibility = visibility
                }
            }
            is ErrorState -> {
                // An error state only shows the error view; the list items and the
                // external-resource view are left as they were.
                showConnectionErrorView(state.errorData.noInternetCause, state.errorData.backgroundColor)
            }
            is OnExternalResourceState -> showExternalResource(state.externalResourceData)
        }
    }

    override fun handleSideEffect(sideEffect: TitlePageSideEffect) {
        // For CollapseTextItem, positions are searched in order for the first one whose stable id
        // matches; with no match, nothing is refreshed.
        when (sideEffect) {
            is OpenIssueEffect -> activity?.let { activity ->
                ReplicaNavigationHelper.openIssue(
                    sideEffect.contextIssueIdentifier,
                    sideEffect.issue,
                    sideEffect.partId,
                    sideEffect.articleId,
                    sideEffect.pageNr,
                    activity
                )
            }
            is DisplayPurchaseDialog -> displayPurchaseDialog(sideEffect.issueIdentifier, sideEffect.thumbnail, sideEffect.name, sideEffect.retryCallback)
            is Login -> runLoginFlow(sideEffect.retryCallback)
            is DisplayPurchaseSnackBar -> displayPurchaseSnackBar()
            is DisplaySubscriptionDialog -> displaySubscriptionDialog()
            is OpenMyContentPageEffect -> openMyContent()
            is ClosePageEffect -> activity?.onBackPressed()
            is CollapseTextItem -> (0 until adapter.itemCount).firstOrNull { adapter.getItemId(it) == sideEffect.itemId }?.let { adapter.notifyItemChanged(it) }
        }
    }

    /** The view for a refused issue: its icon, texts and the button that acts on it. */
    private fun showExternalResource(data: ExternalResourceData) {
        binding.externalResourceIcon.setImageResource(data.iconId)
        // Each optional part is hidden when its value is null, so text or a button left over from
        // earlier data never shows.
        binding.externalResourcePrimaryText.visibility = if (data.primaryTextResId != null) VISIBLE else GONE
        data.primaryTextResId?.let { binding.externalResourcePrimaryText.setText(it) }
        binding.externalResourceSecondaryText.visibility = if (data.secondaryTextResId != null) VISIBLE else GONE
        data.secondaryTextResId?.let { binding.externalResourceSecondaryText.setText(it) }
        binding.externalResourceButton.visibility = if (data.button != null) VISIBLE else GONE
        // The button value is destructured into its text resource and the click action.
        data.button?.let { (textResId, action) ->
            binding.externalResourceButton.setText(textResId)
            binding.externalResourceButton.setOnClickListener { action() }
        }
        // The holder is made visible last, after all its parts are filled in.
        binding.externalResourceHolder.visibility = VISIBLE
    }

    private fun displayPurchaseDialog(issueIdentifier: IssueIdentifier, thumbnail: Media?, name: String, retryCallback: () -> Unit) {
        activity?.let {
            // The dialog's completion runs retryCallback through onPurchaseComplete, so the
            // refused action is repeated.
            PurchaseModalDialog.newInstance(issueIdentifier, thumbnail, name) { onPurchaseComplete(retryCallback) }.show(it)
        }
    }

    private fun onPurchaseComplete(retryCallback: () -> Unit) {
        retryCallback()
    }

    private fun displaySubscriptionDialog() {
        activity?.let {
            SubscriptionModalDialog.newInstance().show(it)
        }
    }

    private fun displayPurchaseSnackBar() {
        context?.let { ctx ->
            SnackBarHelper.showSnackBarWithAction(
                ctx.getString(R.string.snackbar_active_subscription),
                ctx.getString(R.string.snackbar_restore_subscription)) {
                // The snackbar action restores purchases through the host's billing manager.
                restorePurchases()
            }
        }
    }

    private fun restorePurchases() {
        // The null listener means the query's results are not reported back to this fragment.
        hostActivity.billingManager.queryPurchases(null)
    }

    private fun openMyContent() {
        val startPage = Intent(context, StartPageActivity::class.java)
        // The tab is passed by its enum name under this key.
        startPage.putExtra("arg_open_tab", StartPageTabs.MY_CONTENT.name)
        startActivity(startPage)
    }

    private fun runLoginFlow(retryCallback: Runnable) {
        // With no authority, login is skipped and retryCallback never runs.
        val authority = AuthorityFactory.getAuthority()
        authority?.login(retryCallback)
    }

    companion object {
        const val ARG_TITLE_ID = "ARG_TITLE_ID"

        /** Signs the user in, then does the refused action again. */
        @JvmStatic
        fun handleAccessDenied(handler: AccessDeniedHandler) {
            // Runs onAccessDenied only after login completes; with no authority, nothing happens.
            AuthorityFactory.getAuthority()?.login { handler.onAccessDenied() }
        }

        /** Asks again for what failed to load. */
        @JvmStatic
        fun runDeferred(fragment: TitlePageFragment) = fragment.onRetryClick()
        /**
         * The number of positions before the end at which the paging listener asks for more items.
         */
        private const val VISIBLE_THRESHOLD = 10

        /**
         * Supplies the ARG_TITLE_ID argument that onCreate requires.
         */
        fun newInstance(titleId: Int): TitlePageFragment {
            val instance = TitlePageFragment()
            val arguments = Bundle()
            arguments.putInt(ARG_TITLE_ID, titleId)
            instance.arguments = arguments
            return instance
        }
    }

    /**
     * The private constructor limits creation to ofValue and empty. A null value means empty, so
     * ofValue(null) also behaves as empty in postOptionalAction.
     */
    class Optional<T> private constructor(val value: T?) {
        companion object {
            fun <T> ofValue(value: T) : Optional<T> {
                return Optional(value)
            }
            fun <T> empty() : Optional<T> {
                return Optional(value = null)
            }
        }
    }
}
