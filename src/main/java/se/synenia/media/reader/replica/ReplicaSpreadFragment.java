/*
 * Builds a horizontal row of ReplicaPageViews, one per page of the spread at the position held in
 * its arguments, each taking an equal share of the width. The issue is looked up by identifier in
 * the reading-mode issue container, so it must be put there before the fragment creates its view.
 * The page views are kept in pageViews so that a media-fetched event can find the page waiting for
 * that image and call load on it again.
 */
package se.synenia.media.reader.replica;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.fragment.BaseFragment;

/**
 * One spread of the replica reader: its pages side by side. A page whose image arrives while the
 * spread is shown is drawn then.
 */
public class ReplicaSpreadFragment extends BaseFragment {

    private static final String ARG_ISSUE = "issue_identifier";
    private static final String ARG_SPREAD_POSITION = "spread_position";

    /**
     * Cleared and refilled on each onCreateView, so it holds the views of the latest layout only.
     */
    private final List<ReplicaPageView> pageViews = new ArrayList<>();

    public static ReplicaSpreadFragment newInstance(IssueIdentifier issueIdentifier, int spreadPosition) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ISSUE, issueIdentifier);
        args.putInt(ARG_SPREAD_POSITION, spreadPosition);
        ReplicaSpreadFragment fragment = new ReplicaSpreadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IssueIdentifier issueIdentifier = (IssueIdentifier) requireArguments().getSerializable(ARG_ISSUE);
        Issue issue = ReadingModeActivity.IssueContainer.findIssue(issueIdentifier);
        // Throws if the issue is not in the container (findIssue returning null) or if the
        // position is past the last spread.
        ReplicaSpread spread = issue.getReplicaSpreads().get(requireArguments().getInt(ARG_SPREAD_POSITION));
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        pageViews.clear();
        for (ReplicaPage page : spread.getPages()) {
            ReplicaPageView pageView = new ReplicaPageView(requireContext());
            // Width 0 with weight 1 splits the row equally: a single page fills it, and two pages
            // get half each.
            pageView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            pageView.setPage(issueIdentifier, page.getImageMedia());
            pageViews.add(pageView);
            layout.addView(pageView);
        }
        return layout;
    }

    /**
     * Receives every fetched media, whichever issue it belongs to; handleMediaDownloaded ignores
     * media that are not on this spread.
     */
    public void onEventMainThread(MediaFetchedEvent event) {
        handleMediaDownloaded(this, event.media);
    }

    /**
     * Draws the page of this spread whose image has just been stored.
     */
    public static void handleMediaDownloaded(ReplicaSpreadFragment fragment, Media media) {
        for (ReplicaPageView pageView : fragment.pageViews) {
            // The fetched media is the receiver of equals, so a page whose image media is null
            // never matches.
            if (media.equals(pageView.getMedia())) {
                pageView.load();
            }
        }
    }
}
