/*
 * Builds the ordered list of pages for a ViewPager2 tab bar and creates each page's fragment only
 * when the pager asks for it. The constructor fixes the order: start page, an optional titles
 * overview, archive, my content, an optional custom web page, then settings. Each page pairs a
 * stable id with a factory, so createFragment runs the factory at a position and getPositionFromId
 * maps an id back to a position. Pages that get bound are kept from taking focus.
 */
package se.synenia.media.reader.screens.startpage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import se.synenia.domain.model.CustomTab;
import se.synenia.media.reader.fragment.WebFragment;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.mycontent.MyContentFragment;
import se.synenia.media.reader.screens.startpage.StartPageFragment;
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewFragment;
import se.synenia.media.reader.utils.CustomTabUtil;

import timber.log.Timber;
import androidx.viewpager2.adapter.FragmentViewHolder;

public class StartPageAdapter extends FragmentStateAdapter {

    private static final String TAG = "StartPageAdapter";

    /**
     * Filled once in the constructor and never changed, so positions and getItemCount stay stable
     * for the adapter's lifetime.
     */
    private final List<TabPageItem> items;

    /**
     * Page ids are independent of position: ID_ARCHIVE sits at position 2 when the titles overview
     * is shown and at 1 when it is not.
     */
    public static final long ID_START_PAGE = 1;
    public static final long ID_ARCHIVE = 2;
    public static final long ID_MY_CONTENT = 3;
    public static final long ID_CUSTOM = 4;
    public static final long ID_SETTINGS = 5;
    public static final long ID_TITLES_OVERVIEW = 6;

    public StartPageAdapter(FragmentActivity fragmentActivity, CustomTab customTab, boolean showTitleOverView) {
        super(fragmentActivity);
        items = new ArrayList<>();

        items.add(new TabPageItem(ID_START_PAGE, TabFragmentFactory.START_PAGE));
        if (showTitleOverView) {
            items.add(new TabPageItem(ID_TITLES_OVERVIEW, TitlesOverviewFragment.Companion::newInstance));
        }
        items.add(new TabPageItem(ID_ARCHIVE, ArchiveFragment::newInstance));
        items.add(new TabPageItem(ID_MY_CONTENT, MyContentFragment::new));
        // The titles overview and the custom page never appear together: with showTitleOverView
        // true the customTab is ignored. That gives 5 pages, or 5 with a custom tab and no
        // overview, or 4 with neither.
        if (!showTitleOverView && customTab != null) {
            // The URL is resolved each time this page's fragment is created, not when the adapter
            // is built. A URL that cannot be made gives a blank page.
            items.add(new TabPageItem(ID_CUSTOM, () -> WebFragment.newInstance(customTab.getExtraHttpHeaders(), Objects.toString(getCustomTabUrl(customTab, fragmentActivity), "about:blank"))));
        }
        items.add(new TabPageItem(ID_SETTINGS, TabFragmentFactory.SETTINGS));
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A position outside the list gives a new start page instead of throwing.
        return position < 0 || position >= items.size() ? StartPageFragment.newInstance()
                :  items.get(position).fragmentCreator.create();
    }

    /**
     * Returns null when CustomTabUtil throws; the exception is only logged, and the caller turns
     * null into "about:blank".
     */
    public URL getCustomTabUrl(CustomTab customTab, Context context) {
        URL url = null;
        try {
            url =  CustomTabUtil.INSTANCE.getUrl(customTab, context);
        } catch (Exception e) {
            Timber.e(e);
        }
        return url;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Linear search by id; ids are unique because each constant is added at most once.
     */
    public int getPositionFromId(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                // Found it!
                return i;
            }
        }
        // An unknown id, such as ID_CUSTOM while the overview is shown, gives 0, which is the
        // start page's position.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Keep the page and its children from taking focus.
        View fragmentView = holder.itemView;
        fragmentView.setFocusable(false);
        // If the item view is not a ViewGroup the cast throws and only the stack trace is printed;
        // the view itself is still non-focusable.
        try {
            ((ViewGroup) fragmentView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pairs a page id with the factory that makes that page's fragment.
     */
    public static class TabPageItem {
        public final long id;
        public final FragmentFactory fragmentCreator;

        public TabPageItem(long id, FragmentFactory fragmentCreator) {
            this.id = id;
            this.fragmentCreator = fragmentCreator;
        }
    }
}
