/*
 * Supplies the onboarding pager with its slides, each built on demand by a factory kept in a
 * fixed-order list. Five slides come from fixed string and drawable resources. The last slide is
 * chosen when it is built, from the offline app config: search help if issue search is supported,
 * otherwise offline-reading help. FragmentStatePagerAdapter calls getItem whenever it needs a
 * page, so a new fragment is built each time. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the
 * visible slide resumed.
 */
package se.synenia.media.reader.screens.instructions;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.AppConfig;
import se.synenia.media.reader.R;
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;
import se.synenia.media.reader.fragment.OnBoardingPageFragment;

public class OnBoardingPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Defers building a slide fragment until the pager asks for it.
     */
    public interface FragmentFactory {
        Fragment createFragment();
    }

    private final List<FragmentFactory> introSlideFactories;

    public OnBoardingPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is built once, so getCount stays at six for the adapter's lifetime.
        introSlideFactories = createIntroFactories();
    }

    private List<FragmentFactory> createIntroFactories() {
        final List<FragmentFactory> list = new ArrayList<>();

        list.add(new SimpleIntroFragmentFactory(
                R.string.help_title_replica_navigation,
                R.drawable.help_navigate_paper_view,
                R.string.help_description_replica_navigation));

        list.add(new SimpleIntroFragmentFactory(R.string.help_title_replica_overview,
                R.drawable.help_overview_paper_view,
                R.string.help_description_replica_overview));

        list.add(new SimpleIntroFragmentFactory(
                R.string.help_title_adapted_reading,
                R.drawable.help_adapted_reading,
                R.string.help_description_adapted_reading));

        list.add(new SimpleIntroFragmentFactory(
                R.string.help_title_text_settings,
                R.drawable.help_text_settings,
                R.string.help_description_text_settings));

        list.add(new SimpleIntroFragmentFactory(
                R.string.help_title_article_list,
                R.drawable.help_article_list,
                R.string.help_description_article_list));

        // The config-dependent slide sits last, at index 5.
        list.add(new SearchIntroFragmentFactory());

        return list;
    }

    @Override
    public int getCount() {
        return introSlideFactories.size();
    }

    @Override
    public Fragment getItem(final int position) {
        // position runs from 0 to getCount() - 1, and a fresh fragment is returned on each call.
        return introSlideFactories.get(position).createFragment();
    }

    /**
     * Holds the title, image and description resource IDs for one fixed slide and passes them to
     * OnBoardingPageFragment.
     */
    public static class SimpleIntroFragmentFactory implements FragmentFactory {

        private final int titleRes;
        private final int drawableRes;
        private final int descriptionRes;


        public SimpleIntroFragmentFactory(@StringRes final int titleRes,
                                          @DrawableRes final int drawableRes,
                                          @StringRes final int descriptionRes) {
            this.titleRes = titleRes;
            this.drawableRes = drawableRes;
            this.descriptionRes = descriptionRes;
        }

        @Override
        public Fragment createFragment() {
            return new OnBoardingPageFragment(titleRes, drawableRes, descriptionRes);
        }
    }


    public static class SearchIntroFragmentFactory implements FragmentFactory {

        /**
         * The constructor is private, so only the enclosing adapter can create this factory.
         */
        private SearchIntroFragmentFactory() {
        }

        @Override
        public Fragment createFragment() {
            // The config is read on each call, so a rebuilt slide reflects the current offline
            // config; a null config selects the offline slide.
            final AppConfig appConfig = AppConfigurationManager.getInstance().fetchOffline();
            final boolean isSearchSupported = appConfig != null && appConfig.isAppHasIssueSearch();

            if (isSearchSupported) {
                return new OnBoardingPageFragment(
                        R.string.help_title_search,
                        R.drawable.help_search,
                        R.string.help_description_search);
            } else {
                return new OnBoardingPageFragment(
                        R.string.help_title_available_offline,
                        R.drawable.help_saved_offline,
                        R.string.help_description_available_offline);
            }
        }

    }

}
