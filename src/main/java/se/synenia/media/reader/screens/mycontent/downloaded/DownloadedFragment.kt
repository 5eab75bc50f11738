/*
 * Shows the user's downloaded publications as a grid and sends taps back to DownloadedViewModel.
 * The binding is inflated in onCreateView and the grid is wired up in onViewCreated. onResume
 * subscribes to the view model's item stream and the adapter's action stream, both bound to the
 * fragment's AutoDispose scope. Each state replaces the adapter items and toggles the empty view.
 * Delete actions first open a confirmation dialog, while all other actions go straight to the view
 * model. The column count comes from the screen width in dp and is recomputed on configuration
 * changes.
 */
package se.synenia.media.reader.screens.mycontent.downloaded

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.FragmentDownloadsBinding
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.screens.adapter.GridItemWithPadding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter.PublicationPreviewActions
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.utils.PrenlyDialogBuilder

import com.uber.autodispose.AutoDispose

class DownloadedFragment : BaseFragment() {
    private lateinit var viewModel: DownloadedViewModel
    private lateinit var binding: FragmentDownloadsBinding
    /**
     * Null until onViewCreated runs; onConfigurationChanged returns early while it is still null.
     */
    private var layoutManager: GridLayoutManager? = null
    /**
     * This one adapter is read by the span lookup, filled by updateItems, and its actionStream is
     * subscribed in onResume.
     */
    private var adapter: PublicationPreviewAdapter = PublicationPreviewAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Stored in a lateinit field that onViewCreated and showDownloadsView read, so neither may
        // run before this.
        binding = FragmentDownloadsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its shared stream live on when the view
        // is destroyed and recreated.
        viewModel = ViewModelProvider(this).get(DownloadedViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()

        // Subscribed again on every resume; because the view model's stream replays its last
        // state, the grid gets the latest list without waiting for the sources to emit again.
        viewModel.itemsStream.`as`(AutoDispose.autoDisposable(scope))
            .subscribe {
                this.updateItems(it)
            }

        adapter.actionStream.`as`(AutoDispose.autoDisposable(scope))
            .subscribe {
                this.onActionReceived(it)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.myContentList.addItemDecoration(GridItemWithPadding())

        layoutManager = GridLayoutManager(context, getSpancount()).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The header, loading and retry rows take the full row
                    return when (adapter.getItemViewType(position)) {
                        PublicationPreviewAdapter.VIEW_TYPE_HEADER,
                        PublicationPreviewAdapter.VIEW_TYPE_LOADING,
                        PublicationPreviewAdapter.VIEW_TYPE_RETRY,
                        -> {
                            // Reads the field rather than the apply receiver; the field is
                            // assigned as soon as apply returns, which is before the RecyclerView
                            // can ask for any span size.
                            layoutManager!!.spanCount
                        }
                        else -> {
                            1
                        }
                    }
                }
            }
        }
        binding.myContentList.layoutManager = layoutManager
        // Stable ids have to be set before the adapter is attached to the RecyclerView below.
        // RecyclerView throws if they are set once observers exist, and the adapter outlives the
        // view, so a recreated view finds them set already.
        if (!adapter.hasStableIds()) adapter.setHasStableIds(true)
        binding.myContentList.itemAnimator = PreviewItemAnimator()
        binding.myContentList.adapter = adapter
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val layoutManager = layoutManager ?: return

        layoutManager.spanCount = getSpancount()
    }

    private fun getSpancount(): Int {
        // Falls back to two columns when the fragment has no context.
        val displayMetrics = context?.resources?.displayMetrics ?: return 2
        val deviceArchiveScaleFactor = 180
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        // Columns are about 180 dp wide, with at least two. A 1080 px screen at density 3 is 360
        // dp, giving 360 / 180 = 2. A 720 dp screen gives 4, and anything under 360 dp stays at 2.
        return if (dpWidth < deviceArchiveScaleFactor * 2) 2 else (dpWidth / deviceArchiveScaleFactor).toInt()
    }

    private fun updateItems(myContentState: DownloadedState) {
        adapter.setItems(myContentState.items)
        showDownloadsView(myContentState.showDownloads)
    }

    private fun showDownloadsView(showDownloads: Boolean) {
        // The empty-state view shows only when the state reports no downloads.
        binding.noDownloadsView.visibility = if (showDownloads) View.GONE else View.VISIBLE
    }

    private fun onActionReceived(action: PublicationPreviewActions) {
        // Deletion needs confirmation, so it stops here and goes through the dialog; the view
        // model's handleAction never sees it.
        if (action is PublicationPreviewActions.DeleteClickAction) {
            openRemoveIssueDialog(action.item)
        } else {
            viewModel.handleAction(action)
        }
    }

    private fun openRemoveIssueDialog(archiveAdapterItem: RemovableItem) {
        PrenlyDialogBuilder(
            requireActivity(),
            getString(R.string.archive_delete_issue),
            getString(R.string.archive_delete_issue_sub),
            object : PrenlyDialogBuilder.ButtonPressedListener {
                // First listener: deletes the chosen item's download, then closes the dialog.
                override fun onButtonPressed(dialog: Dialog) {
                    viewModel.deleteItemClicked(archiveAdapterItem)
                    dialog.dismiss()
                }
            },
            object : PrenlyDialogBuilder.ButtonPressedListener {
                // Second listener only closes the dialog and leaves the download in place.
                override fun onButtonPressed(dialog: Dialog) {
                    dialog.dismiss()
                }
            }
        )
            .setOkButtonContentDescription(getString(R.string.ok_delete_download))
            .show()
    }

    companion object {
        /**
         * JvmStatic bridges let callers outside the class, Java code included, reach the private
         * handlers of a given fragment.
         */
        @JvmStatic
        fun onActionReceived(fragment: DownloadedFragment, action: PublicationPreviewActions) {
            fragment.onActionReceived(action)
        }

        @JvmStatic
        fun onStateUpdated(fragment: DownloadedFragment, state: DownloadedState) {
            fragment.updateItems(state)
        }
    }
}
