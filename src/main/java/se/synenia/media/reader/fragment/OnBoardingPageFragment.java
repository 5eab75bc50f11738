/*
 * Inflates the slide layout through view binding and fills it from three resource ids read back
 * from the arguments; the title and description get the bold and regular weights of the Lato font,
 * loaded with the application context.
 */
package se.synenia.media.reader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import se.synenia.domain.model.Font;
import se.synenia.domain.model.FontWeight;
import se.synenia.media.reader.databinding.FragmentOnboardingPageBinding;

/**
 * One slide of the instructions: a title, a picture and a description. The resources are kept in
 * the arguments, so a slide restored by the fragment manager shows the same content.
 */
public class OnBoardingPageFragment extends Fragment {

    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_DRAWABLE = "ARG_DRAWABLE";
    private static final String ARG_DESCRIPTION = "ARG_DESCRIPTION";

    /**
     * Used by the fragment manager to re-create the slide; it sets no arguments, so
     * requireArguments in onCreateView throws unless arguments are restored or set.
     */
    public OnBoardingPageFragment() {
    }

    /**
     * The ids go into a new arguments bundle rather than fields, so they survive re-creation
     * through the empty constructor.
     */
    public OnBoardingPageFragment(@StringRes int titleRes, @DrawableRes int drawableRes,
                                  @StringRes int descriptionRes) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_TITLE, titleRes);
        arguments.putInt(ARG_DRAWABLE, drawableRes);
        arguments.putInt(ARG_DESCRIPTION, descriptionRes);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FragmentOnboardingPageBinding binding = FragmentOnboardingPageBinding.inflate(inflater, container, false);
        Bundle arguments = requireArguments();
        // getInt gives 0 for a missing key, so all three ids must have been put in by the
        // three-argument constructor.
        binding.onboardingTitle.setText(arguments.getInt(ARG_TITLE));
        binding.onboardingImage.setImageResource(arguments.getInt(ARG_DRAWABLE));
        binding.onboardingDescription.setText(arguments.getInt(ARG_DESCRIPTION));
        binding.onboardingTitle.setTypeface(Font.LATO.getTypeface(requireContext().getApplicationContext(), FontWeight.BOLD));
        binding.onboardingDescription.setTypeface(Font.LATO.getTypeface(requireContext().getApplicationContext(), FontWeight.REGULAR));
        return binding.getRoot();
    }
}
