/*
 * start() stores the issue in IssueContainer and puts the page number in the intent. onCreate
 * restores the issue from the intent or from saved state, finishes when it is gone, and fills a
 * ViewPager2 with one fragment per spread. The overview activity returns an issue identifier, a
 * spread id and a page number through onActivityResult, which either moves the pager or opens
 * another issue. Ads load asynchronously into a queue that the page-change callback empties one
 * per swipe.
 */
package se.synenia.media.reader.replica;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.dialog.InterstitialModalDialog;
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewActivity;

import timber.log.Timber;

/**
 * Reads an issue as its printed pages, one spread at a time, swiping between spreads. The page
 * overview picks the spread to go to; the insert issues open from the attachments view. A title
 * with ads shows its interstitial ads in turn, one after each swipe to another spread.
 */
public class ReplicaActivity extends ReadingModeActivity {

    private static final String EXTRA_PAGE_NUMBER = "page_number";

    private ViewPager2 pager;
    /**
     * Filled once the title's ads arrive and drained by poll(), so each ad is shown at most once
     * per activity instance; swipes made before the ads load show none.
     */
    private final Queue<InterstitialAd> ads = new ArrayDeque<>();

    public static void start(Activity activity, IssueIdentifier contextIssueIdentifier, Issue issue, int pageNumber) {
        // The issue itself goes through IssueContainer; the Bundle carries only the identifiers
        // and the page number.
        ReadingModeActivity.IssueContainer.putIssue(issue);
        Bundle data = new Bundle();
        ReadingModeActivity.IssueContainer.putExtras(data, contextIssueIdentifier, issue.getIdentifier());
        data.putInt(EXTRA_PAGE_NUMBER, pageNumber);
        activity.startActivity(new Intent(activity, ReplicaActivity.class).putExtras(data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replica);
        // After recreation the saved state is used in place of the intent extras, so the container
        // restores the same issue.
        issueContainer.setState(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        Issue issue = issueContainer.getIssue();
        // Without an issue nothing can be shown; the return keeps the rest of setup from running
        // on a finishing activity.
        if (issue == null) {
            finish();
            return;
        }
        pager = findViewById(R.id.replica_pager);
        pager.setAdapter(new SpreadAdapter(this, issue));
        // The initial spread is set only on first creation; after recreation the pager keeps the
        // position it saved. A missing extra gives page 0, which falls back to the first spread
        // unless some page has number 0.
        if (savedInstanceState == null) {
            pager.setCurrentItem(spreadPositionOfPage(issue, getIntent().getIntExtra(EXTRA_PAGE_NUMBER, 0)), false);
        }
        // Both buttons go through the static onReplicaViewClicked, which picks the action by view
        // id.
        findViewById(R.id.back_button).setOnClickListener(v -> onReplicaViewClicked(this, v));
        findViewById(R.id.replica_overview_button).setOnClickListener(v -> onReplicaViewClicked(this, v));
        ReplicaAttachmentsView attachments = findViewById(R.id.replica_attachments);
        attachments.setInsertIssues(this, issue.getInsertIssues());
        showAdsOnSwipe(issue.getIdentifier().getTitleId());
    }

    /**
     * The title's ads (none for a title without ads) are shown one per swipe to another spread,
     * sliding in from the side the user swiped from; a jump from the page overview shows none.
     */
    private void showAdsOnSwipe(int titleId) {
        // Loading runs on the io scheduler, but the ads are added on the main thread, where the
        // page callback also polls the queue. AutoDispose ends the subscription with the
        // activity's lifecycle; an error leaves the queue empty.
        SyneniaReaderApplication.getInstance().adsManager.interstitialAds(titleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(titleAds -> ads.addAll(titleAds.getInterstitialAds()),
                        error -> Timber.w(error, "Interstitial ads not loaded"));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Starts at the item current at registration, i.e. the spread chosen in onCreate, so
            // the first swipe is compared against it.
            private int shown = pager.getCurrentItem();
            private boolean swiping;

            @Override
            public void onPageScrollStateChanged(int state) {
                // A swipe goes DRAGGING, then SETTLING, then IDLE; ignoring SETTLING keeps swiping
                // true until IDLE. setCurrentItem(..., false) selects a page without dragging, so
                // swiping is false there and a jump takes no ad.
                if (state != ViewPager2.SCROLL_STATE_SETTLING) {
                    swiping = state == ViewPager2.SCROLL_STATE_DRAGGING;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // poll() returns null once the queue is empty, so no dialog is shown.
                InterstitialAd ad = swiping ? ads.poll() : null;
                if (ad != null) {
                    // The third argument is true for a move to a later spread, e.g. 3 to 4, and
                    // false for 4 to 3.
                    InterstitialModalDialog.newInstance(titleId, ad.getId(), position > shown).show(ReplicaActivity.this);
                }
                // Updated on every selection, jumps included, so the direction is always measured
                // from the last spread shown.
                shown = position;
            }
        });
    }

    /**
     * The position of the spread holding the page, or the first spread.
     */
    private static int spreadPositionOfPage(Issue issue, int pageNumber) {
        // The first spread holding the page wins; e.g. spreads [1], [2, 3], [4, 5] and page 3 give
        // position 1. No match gives 0.
        List<ReplicaSpread> spreads = issue.getReplicaSpreads();
        for (int i = 0; i < spreads.size(); i++) {
            for (ReplicaPage page : spreads.get(i).getPages()) {
                if (page.getPageNumber() == pageNumber) {
                    return i;
                }
            }
        }
        return 0;
    }

    private static int spreadPositionOfId(Issue issue, int spreadId) {
        List<ReplicaSpread> spreads = issue.getReplicaSpreads();
        for (int i = 0; i < spreads.size(); i++) {
            if (spreads.get(i).getId() == spreadId) {
                return i;
            }
        }
        // -1 tells onActivityResult to fall back to the page number.
        return -1;
    }

    private void openOverview() {
        IssueIdentifier contextIdentifier = issueContainer.getContextIssueIdentifier();
        Issue contextIssue = contextIdentifier != null ? IssueContainer.findIssue(contextIdentifier) : null;
        // The current pager position is passed, and the chosen spread comes back through
        // onActivityResult.
        ReplicaOverviewActivity.startActivity(this, contextIssue, issueContainer.getIssue(), pager.getCurrentItem());
    }

    /**
     * The chosen spread of this issue is shown; a page of another issue (an insert) opens that
     * issue.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled overview and a result without data change nothing.
        if (requestCode != ReplicaOverviewActivity.REQUEST_SPREAD_POS || resultCode != RESULT_OK || data == null) {
            return;
        }
        IssueIdentifier identifier = (IssueIdentifier) data.getSerializableExtra(ReplicaOverviewActivity.RESULT_ISSUE_IDENTIFIER);
        int spreadId = data.getIntExtra(ReplicaOverviewActivity.RESULT_SPREAD_ID, -1);
        int pageNumber = data.getIntExtra(ReplicaOverviewActivity.RESULT_PAGE_NUMBER, 0);
        Issue issue = issueContainer.getIssue();
        // A result without an identifier is treated as a page of this issue.
        if (identifier == null || identifier.equals(issue.getIdentifier())) {
            int position = spreadPositionOfId(issue, spreadId);
            // The spread id is tried first; when no spread has it (the extra defaults to -1) the
            // page number picks the spread.
            pager.setCurrentItem(position >= 0 ? position : spreadPositionOfPage(issue, pageNumber), false);
            return;
        }
        // A page of another issue opens that issue at the chosen page number.
        openIssue(identifier, pageNumber);
    }

    void openInsertIssue(IssueIdentifier identifier) {
        // An insert issue opens with page number 0, the same value a result without a page number
        // would give.
        openIssue(identifier, 0);
    }

    private void openIssue(IssueIdentifier identifier, int pageNumber) {
        Issue issue = IssueContainer.findIssue(identifier);
        // An issue IssueContainer cannot find is reported with a toast, and the current issue
        // stays open.
        if (issue == null) {
            Toast.makeText(this, R.string.replica_issue_not_available, Toast.LENGTH_LONG).show();
            return;
        }
        IssueIdentifier contextIdentifier = issueContainer.getContextIssueIdentifier();
        // The existing context identifier is kept, so moving between inserts keeps the outer issue
        // as context; without one, the current issue becomes the context.
        ReplicaNavigationHelper.openIssue(contextIdentifier != null ? contextIdentifier : issueContainer.getIssue().getIdentifier(),
                issue, -1, -1, pageNumber, this);
    }

    public static void onReplicaViewClicked(ReplicaActivity activity, View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            activity.onBackPressed();
        } else if (id == R.id.replica_overview_button) {
            activity.openOverview();
        }
    }

    /**
     * A page image that could not be read stays empty.
     */
    public static void onLoadError(Throwable error) {
        // Only logs; nothing is retried or shown to the user.
        Timber.w(error, "Replica page not loaded");
    }

    private static final class SpreadAdapter extends FragmentStateAdapter {
        private final Issue issue;

        SpreadAdapter(FragmentActivity activity, Issue issue) {
            super(activity);
            this.issue = issue;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each fragment is built from the issue identifier and the spread position only, the
            // same positions that spreadPositionOfPage and spreadPositionOfId return.
            return ReplicaSpreadFragment.newInstance(issue.getIdentifier(), position);
        }

        @Override
        public int getItemCount() {
            return issue.getReplicaSpreads().size();
        }
    }
}
