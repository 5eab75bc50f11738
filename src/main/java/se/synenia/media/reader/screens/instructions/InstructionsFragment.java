/*
 * Shows the onboarding screen: a swipeable pager of intro slides with a dot indicator, a dismiss
 * button, and a welcome overlay that appears only on the first app start. onCreateView inflates
 * the layout with an intro theme and keeps the root in view. onViewCreated then runs setupContent,
 * which builds the pager and either prepares the overlay or shows the dismiss button at once.
 * Tapping Get started stores the first-start flag, fades the dismiss button in and fades the
 * overlay out. getNextPage and getPreviousPage step the pager with wrap-around, and need
 * onViewCreated to have run first because viewPager is set there.
 */
package se.synenia.media.reader.screens.instructions;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import se.synenia.domain.model.Font;
import se.synenia.domain.model.FontWeight;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.widget.DotIndicator;

import androidx.appcompat.view.ContextThemeWrapper;

public class InstructionsFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Root view stored by onCreateView; every findViewById in this class looks it up, so it must
     * be set before setupContent runs.
     */
    private View view;

    /**
     * A view must be focusable in the current mode for requestFocus to succeed, so both flags are
     * set; this lets the button take focus in touch mode too.
     */
    private void requestFocus(View dismissButton) {
        dismissButton.setFocusable(true);
        dismissButton.setFocusableInTouchMode(true);
        dismissButton.requestFocus();
    }

    private void setupContent() {
        // The pager is set up first so the dot indicator already knows its dot count before
        // setCurrentDot(0, ...) below.
        setupViewPager();
        final Button dismissButton = (Button) view.findViewById(R.id.dismiss_button);
        final DotIndicator dotIndicator = (DotIndicator) view.findViewById(R.id.dot_indicator);

        // On first start the overlay is wired up and the dismiss button is left as the layout
        // defines it until Get started is tapped; otherwise the overlay is removed and the button
        // is shown without the fade.
        if (!Preferences.hasAppStartedBefore()) {
            setupWelcomeView();
        } else {
            view.findViewById(R.id.welcome_view).setVisibility(View.GONE);
            // Alpha is set along with visibility because this path skips the fade-in that the
            // welcome path uses to reach alpha 1.
            dismissButton.setAlpha(1);
            dismissButton.setVisibility(View.VISIBLE);
        }

        // Marks the first dot to match the pager's initial page 0.
        dotIndicator.setCurrentDot(0, false);

        requestFocus(dismissButton);
        dismissButton.setTypeface(Font.LATO.getTypeface(getActivity().getApplicationContext(), FontWeight.REGULAR));
        dismissButton.setOnClickListener(v -> onDismissClick(v));
    }

    private void onDismissClick(View v) {
        // If the host is not a StartPageActivity, or the fragment is detached and getActivity() is
        // null, the click does nothing.
        if (getActivity() instanceof StartPageActivity) {
            ((StartPageActivity) getActivity()).startRemoveInstructionsFragmentFlow();
        }
    }

    private void setupViewPager() {
        // The child fragment manager makes this fragment own the slide fragments.
        final OnBoardingPagerAdapter adapter = new OnBoardingPagerAdapter(getChildFragmentManager());
        final DotIndicator dotIndicator = (DotIndicator) view.findViewById(R.id.dot_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // noop
            }

            @Override
            public void onPageSelected(final int position) {
                // Fires on swipes and on setCurrentItem calls from getNextPage and
                // getPreviousPage, so the dots follow every page change.
                dotIndicator.setCurrentDot(position, true);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // noop
            }
        });
        // Dot count comes from the adapter, so adding or removing a slide updates the indicator.
        dotIndicator.setNumberOfDots(adapter.getCount());
    }

    private void setupWelcomeView() {
        final View welcomeView = view.findViewById(R.id.welcome_view);
        final TextView bodyTextView = (TextView) welcomeView.findViewById(R.id.body_text_view);
        final TextView headerTextView = (TextView) welcomeView.findViewById(R.id.header_text_view);
        final Button getStartedButton = (Button) welcomeView.findViewById(R.id.get_started_button);
        Typeface newTypeface = Font.LATO.getTypeface(getActivity().getApplicationContext(), FontWeight.REGULAR);
        bodyTextView.setTypeface(newTypeface);
        headerTextView.setTypeface(newTypeface);
        headerTextView.setText(getString(R.string.welcome_view_welcome, getString(R.string.app_name)));
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Stored first, so the next setupContent skips the overlay.
                Preferences.setAppStartedBefore(true);
                final Button dismissButton = (Button) view.findViewById(R.id.dismiss_button);
                requestFocus(dismissButton);
                // The button becomes VISIBLE as the fade starts, so it animates from its current
                // alpha up to 1 instead of appearing abruptly.
                dismissButton.animate().alpha(1).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        dismissButton.setVisibility(View.VISIBLE);
                    }
                });
                // The overlay is set GONE only after the fade ends, which takes it out of layout
                // and touch handling once it is invisible.
                welcomeView.animate().alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        welcomeView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Wraps forward: with six pages, index 4 goes to 5, and index 5 (5 + 1 == 6) goes back to 0.
     */
    public void getNextPage() {
        int currentPageIndex = viewPager.getCurrentItem();
        int numberOfPages = viewPager.getAdapter().getCount();

        if (currentPageIndex + 1 < numberOfPages) {
            viewPager.setCurrentItem(currentPageIndex + 1);
        } else if (currentPageIndex + 1 == numberOfPages) {
            viewPager.setCurrentItem(0);
        } else {
            return;
        }

        viewPager.getAdapter().notifyDataSetChanged();
    }


    /**
     * Wraps backward: index 0 asks for item numberOfPages, e.g. 6, which ViewPager clamps to the
     * last page, 5.
     */
    public void getPreviousPage() {
        int currentPageIndex = viewPager.getCurrentItem();
        int numberOfPages = viewPager.getAdapter().getCount();

        if (currentPageIndex > 0) {
            viewPager.setCurrentItem(currentPageIndex - 1);
        } else if (currentPageIndex == 0) {
            viewPager.setCurrentItem(numberOfPages);
        } else {
            return;
        }

        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss_button:
                if (getActivity() instanceof StartPageActivity) {
                    ((StartPageActivity) getActivity()).startRemoveInstructionsFragmentFlow();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wrapping the activity applies the intro theme only to views inflated through the cloned
        // inflater, leaving the activity theme unchanged.
        Context wrappedContext = new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light_NoActionBar_StartPage_Intro);
        inflater = inflater.cloneInContext(wrappedContext);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.activity_instructions, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupContent();
    }

}
