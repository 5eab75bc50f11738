/*
 * Hosts two child pages, downloaded issues and favourite titles, in one container under a tab bar
 * tinted with the configured top bar colour. Selecting a tab replaces the container's fragment
 * through showPage, and the first page is placed only when the container is empty. While started,
 * the fragment follows the configuration's favourites flag on the main thread. When the flag is
 * off, the tabs are hidden and the downloaded tab is selected again, which puts the downloaded
 * page back through the tab listener.
 */
package se.synenia.media.reader.screens.mycontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.uber.autodispose.AutoDispose

import io.reactivex.android.schedulers.AndroidSchedulers

import se.synenia.media.reader.R
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.databinding.FragmentMyContentBinding
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedFragment
import se.synenia.media.reader.screens.mycontent.favorites.FavoritesFragment
import se.synenia.media.reader.utils.Preferences

/**
 * The my content tab. It shows the downloaded issues; when the configuration has favourites, tabs
 * switch between the downloaded issues and the favourite titles.
 */
class MyContentFragment : BaseFragment() {
    private lateinit var binding: FragmentMyContentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentMyContentBinding.inflate(inflater, container, false)
        binding.myContentTopBar.setBackgroundColor(Preferences.getTopbarColor())
        // Tab order must match PAGE_DOWNLOADED (0) and PAGE_FAVORITES (1), since tab positions are
        // passed straight to showPage. The listener is added after both tabs exist, so only
        // selections made later replace the page.
        with(binding.myContentTabs) {
            addTab(newTab().setText(R.string.my_content_downloaded))
            addTab(newTab().setText(R.string.my_content_favorites))
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    showPage(tab.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a recreation the fragment manager has restored the page that was shown.
        if (childFragmentManager.findFragmentById(R.id.my_content_container) == null) {
            showPage(PAGE_DOWNLOADED)
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscribed in onStart and disposed through scope, so the flag is applied again after
        // each start. Emissions are moved to the main thread because the handler touches views.
        AppConfigurationManager.getInstance().favoritesEnabledStream
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scope))
            .subscribe { onStateChanged(this, it) }
    }

    private fun onFavoritesEnabledChanged(favoritesEnabled: Boolean) {
        binding.myContentTabs.visibility = if (favoritesEnabled) View.VISIBLE else View.GONE
        // Selecting tab 0 fires onTabSelected, which shows the downloaded page. When tab 0 is
        // already selected, nothing needs to change.
        if (!favoritesEnabled && binding.myContentTabs.selectedTabPosition != PAGE_DOWNLOADED) {
            binding.myContentTabs.getTabAt(PAGE_DOWNLOADED)?.select()
        }
    }

    private fun showPage(position: Int) {
        // Any position other than 1 gives the downloaded page. A new fragment is created on each
        // call, so each switch starts the page afresh.
        val page: Fragment = if (position == PAGE_FAVORITES) FavoritesFragment() else DownloadedFragment()
        childFragmentManager.beginTransaction()
            .replace(R.id.my_content_container, page)
            .commit()
    }

    companion object {
        private const val PAGE_DOWNLOADED = 0
        private const val PAGE_FAVORITES = 1

        @JvmStatic
        fun onStateChanged(fragment: MyContentFragment, favoritesEnabled: Boolean) {
            fragment.onFavoritesEnabledChanged(favoritesEnabled)
        }
    }
}
