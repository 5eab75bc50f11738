/*
 * Extends the latest-issue component with a header, a sub header, a logo and the layout's colours.
 * create builds the base view through the superclass and then styles the inherited binding. Header
 * texts and the logo are hidden when empty. Colours go through StartPageColors.parse, whose second
 * argument is the fallback colour.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import se.synenia.domain.model.LatestIssueParams;

/**
 * The head of the start page: a logotype, a header and a sub header over the newest issue of the
 * titles, in the colours of the layout.
 */
public class LatestIssueHeaderStartPageComponent extends LatestIssueItemStartPageComponent {

    private final LatestIssueParams params;

    public LatestIssueHeaderStartPageComponent(LatestIssueParams params) {
        super(params.getTitles(), params.buttonText, params.showIssueDownloadButton);
        this.params = params;
    }

    @Override
    public View create(Context context, ViewGroup container, StartPageView startPageView,
                       Bundle savedInstanceState, String keyPrefix) {
        // The superclass inflates the binding, so it must run first or binding would still be null
        // below.
        View view = super.create(context, container, startPageView, savedInstanceState, keyPrefix);
        binding.singleIssueHeader.setText(params.getHeader());
        binding.singleIssueHeader.setVisibility(isEmpty(params.getHeader()) ? View.GONE : View.VISIBLE);
        binding.singleIssueSubheader.setText(params.getSubheader());
        binding.singleIssueSubheader.setVisibility(isEmpty(params.getSubheader()) ? View.GONE : View.VISIBLE);
        // Background and button colours are changed only when the layout sets one. Text colours
        // always pass through parse, with the view's current colour as the fallback.
        if (params.getBackgroundColor() != null) {
            view.setBackgroundColor(StartPageColors.parse(params.getBackgroundColor(), Color.TRANSPARENT));
        }
        binding.singleIssueHeader.setTextColor(StartPageColors.parse(params.getPrimaryTextColor(), binding.singleIssueHeader.getCurrentTextColor()));
        binding.singleIssueSubheader.setTextColor(StartPageColors.parse(params.mSecondaryTextColor, binding.singleIssueSubheader.getCurrentTextColor()));
        if (params.getButtonBackroundColor() != null) {
            binding.singleIssueButton.setBackgroundColor(StartPageColors.parse(params.getButtonBackroundColor(), Color.TRANSPARENT));
        }
        binding.singleIssueButton.setTextColor(StartPageColors.parse(params.getButtonTextColor(), binding.singleIssueButton.getCurrentTextColor()));
        // Without a logotype address, the logo view is removed from the layout instead of being
        // left empty.
        if (isEmpty(params.getLogotype())) {
            binding.singleIssueLogo.setVisibility(View.GONE);
        } else {
            Glide.with(binding.singleIssueLogo).load(params.getLogotype()).into(binding.singleIssueLogo);
        }
        return view;
    }

    /**
     * Treats null and "" alike, so a missing header and an empty one both hide their view.
     */
    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
