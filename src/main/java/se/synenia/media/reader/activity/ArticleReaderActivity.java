/*
 * Runs the HTML reading mode over one issue. start stores the issue with
 * ReadingModeActivity.IssueContainer and puts the identifiers and start page in the Intent;
 * onCreate reads them back, binds the ArticleReaderViewModel and sets up the pager, buttons and
 * article list. The view model's two streams drive the article list's visibility and names on the
 * main thread. Pager selections go through PageChangeListener and a runnable posted to the pager
 * on their way to onPageShown. The save button mirrors IssueInfoCache and is refreshed in
 * onResume.
 */
package se.synenia.media.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Page;
import se.synenia.media.reader.R;
import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.dialog.TtsModalDialog;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.articlereader.ArticleList;
import se.synenia.media.reader.screens.articlereader.ArticleReaderViewModel;
import se.synenia.media.reader.thread.Dispatch;

import unnamed.ArticleReaderRunnable;
import unnamed.TtsManager;

import timber.log.Timber;

/**
 * Reads an issue page by page in HTML mode: section fronts and articles, swiping between them,
 * with the list of articles, a button that reads the shown article aloud and a button that saves
 * the issue to My content.
 */
public class ArticleReaderActivity extends ReadingModeActivity {

    /**
     * Intent extra key for the start page index; onCreate reads it only on a fresh launch, and it
     * defaults to 0.
     */
    private static final String EXTRA_START_PAGE = "start_page";

    /**
     * Subscriptions made in onCreate through this provider are disposed when the activity reaches
     * onDestroy.
     */
    private final AndroidLifecycleScopeProvider scope = AndroidLifecycleScopeProvider.from(this);
    private ArticleReaderViewModel viewModel;
    private ViewPager2 pager;
    private View bars;
    private TextView saveMyContentButton;
    private ArticleList articleList;

    /**
     * The Issue object goes through IssueContainer.putIssue rather than the Intent; the extras get
     * both identifiers through putExtras, plus the start page.
     */
    public static void start(Activity activity, IssueIdentifier contextIssueIdentifier, Issue issue, int startPage) {
        ReadingModeActivity.IssueContainer.putIssue(issue);
        Bundle data = new Bundle();
        ReadingModeActivity.IssueContainer.putExtras(data, contextIssueIdentifier, issue.getIdentifier());
        data.putInt(EXTRA_START_PAGE, startPage);
        activity.startActivity(new Intent(activity, ArticleReaderActivity.class).putExtras(data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_reader);
        // A fresh launch reads the launch extras; after recreation, the saved state bundle is read
        // instead.
        issueContainer.setState(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        Issue issue = issueContainer.getIssue();
        // Without an issue, the activity finishes before any view is bound, and Android then skips
        // onResume, so updateSaveMyContentButton never runs against an unbound button.
        if (issue == null) {
            finish();
            return;
        }
        viewModel = new ViewModelProvider(this).get(ArticleReaderViewModel.class);
        viewModel.setIssue(issue);
        bars = findViewById(R.id.article_reader_bars);
        saveMyContentButton = findViewById(R.id.save_my_content_button);
        articleList = findViewById(R.id.article_list);
        pager = findViewById(R.id.article_reader_pager);
        // The page count is fixed here from the view model's pages, and pager positions index that
        // same list in listen and onPageShown.
        pager.setAdapter(new ReaderPagerAdapter(this, issue.getIdentifier(), viewModel.getPages().size()));
        // Only a fresh launch jumps to the requested page, without animation; after recreation,
        // ViewPager2 restores its own current item.
        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra(EXTRA_START_PAGE, 0), false);
        }
        pager.registerOnPageChangeCallback(new PageChangeListener(this));
        // All four buttons share onReaderViewClicked, which picks the action by view id.
        findViewById(R.id.back_button).setOnClickListener(v -> onReaderViewClicked(this, v));
        findViewById(R.id.article_list_button).setOnClickListener(v -> onReaderViewClicked(this, v));
        findViewById(R.id.listen_button).setOnClickListener(v -> onReaderViewClicked(this, v));
        saveMyContentButton.setOnClickListener(v -> onReaderViewClicked(this, v));
        articleList.setListener(new ArticleList.Listener() {
            @Override
            public void onArticleChosen(int position) {
                // Jumps without animation; the list is hidden only when the view model's state
                // stream reports it.
                pager.setCurrentItem(position, false);
                viewModel.hideArticleList();
            }

            @Override
            public void onClose() {
                viewModel.hideArticleList();
            }
        });
        // Both streams are observed on the main thread because their handlers change views.
        viewModel.articleListStateStream.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(scope))
                .subscribe(state -> onArticleListStateChanged(this, state));
        viewModel.articleNamesStream.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(scope))
                .subscribe(names -> onListLoaded(this, names));
        postToActivityThread(new ArticleReaderRunnable(this, 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSaveMyContentButton();
    }

    /**
     * Shows or hides the bars over the page.
     */
    public void toggleBars() {
        bars.setVisibility(bars.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private IssueIdentifier issueIdentifier() {
        // Relies on the container still holding an issue, which onCreate checked before binding
        // anything.
        return issueContainer.getIssue().getIdentifier();
    }

    /**
     * The button is shown until the issue is downloaded.
     */
    private void updateSaveMyContentButton() {
        // Missing cached info counts as not saved, so the button stays enabled for an issue the
        // cache doesn't know.
        IssueInfo info = IssueInfoCache.get(issueIdentifier());
        boolean saved = info != null && info.isAvailableOffline();
        saveMyContentButton.setEnabled(!saved);
        saveMyContentButton.setText(saved ? R.string.article_reader_saved : R.string.article_reader_save);
    }

    /**
     * Downloads the issue; the button is updated once the download has ended.
     */
    private void saveToMyContent() {
        // Disabled at once, so more taps can't start further downloads before the result arrives.
        saveMyContentButton.setEnabled(false);
        PrenlyIssueManager.getInstance().downloadIssue(issueIdentifier(), new IssueManager.DownloadIssueCallback() {
            @Override
            public void onAccessDenied() {
                // Access denied, success and failure each post the same runnable to the main
                // thread; progress and start events are ignored.
                Dispatch.async.main(new ArticleReaderRunnable(ArticleReaderActivity.this, 0));
            }

            @Override
            public void onDownloaded(IssueIdentifier[] issueIdentifiers) {
                Dispatch.async.main(new ArticleReaderRunnable(ArticleReaderActivity.this, 0));
            }

            @Override
            public void onFail(Throwable exception) {
                Dispatch.async.main(new ArticleReaderRunnable(ArticleReaderActivity.this, 0));
            }

            @Override
            public void onDownloadProgress(int percentage) {
            }

            @Override
            public void onDownloadStarted() {
            }
        });
    }

    /**
     * Speaks the shown article's headline and text with the chosen voice and shows the controls
     * that stop it; a section front or an engine that has not started speaks nothing.
     */
    private void listen() {
        // The current pager item indexes the view model's pages; a page without an article gives
        // null, and nothing is spoken.
        Article article = viewModel.getPages().get(pager.getCurrentItem()).getArticle();
        // The headline, a newline, then the document's HTML as plain text, since concatenating the
        // Spanned drops the markup; with no document, only the headline and newline remain. For
        // example, headline Storm with document <p>Rain</p> speaks Storm, then Rain.
        String text = article == null ? null : article.getName() + "\n"
                + (article.getDocument() != null ? Html.fromHtml(article.getDocument()) : "");
        // The && short-circuits, so speak is never called for null text, and the dialog opens only
        // when speak returns true.
        if (text != null && TtsManager.getInstance().ttsService.speak(text)) {
            new TtsModalDialog().show(getSupportFragmentManager(), null);
        }
    }

    private void onPageShown(int position, View view) {
        // The view model keeps the shown position; the headline is announced only for an article
        // page whose name is not null.
        viewModel.setCurrentPosition(position);
        Page page = viewModel.getPages().get(position);
        if (page.isArticle() && page.getArticle().getName() != null) {
            view.announceForAccessibility(page.getArticle().getName());
        }
    }

    public static void onReaderViewClicked(ArticleReaderActivity activity, View view) {
        int id = view.getId();
        // An if chain rather than a switch, since R ids of a library module are not compile-time
        // constants; an unknown id does nothing.
        if (id == R.id.back_button) {
            activity.onBackPressed();
        } else if (id == R.id.article_list_button) {
            activity.viewModel.toggleArticleList();
        } else if (id == R.id.save_my_content_button) {
            activity.saveToMyContent();
        } else if (id == R.id.listen_button) {
            activity.listen();
        }
    }

    public static void onArticleListStateChanged(ArticleReaderActivity activity, ArticleReaderViewModel.ArticleListState state) {
        // Hidden means GONE, not INVISIBLE; the current position is passed on only while the list
        // is shown.
        activity.articleList.setVisibility(state.visible ? View.VISIBLE : View.GONE);
        if (state.visible) {
            activity.articleList.setCurrentPosition(state.currentPosition);
        }
    }

    public static void onListLoaded(ArticleReaderActivity activity, List<String> names) {
        activity.articleList.setArticles(names);
    }

    public static void runUpdateSaveMyContentButton(ArticleReaderActivity activity) {
        activity.updateSaveMyContentButton();
    }

    /**
     * The app has no survey service, so there is no survey to set up.
     */
    public static void runInitQualtricsSurvey(ArticleReaderActivity activity) {
        Timber.d("No survey service for %s", activity.issueIdentifier().getIssueId());
    }

    /**
     * Once a page is selected, the page shown is recorded and its headline announced, after the
     * pager has settled.
     */
    public static class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        private final ArticleReaderActivity activity;
        /**
         * The last selected position, read when the posted runnable reaches handleView.
         */
        private int position;

        PageChangeListener(ArticleReaderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            this.position = position;
            // Posting to the pager defers the work to a later turn of the main thread; handleView
            // reads the stored position when it runs, so a selection made in between wins.
            activity.pager.post(new DispatchRunnable(this, activity.pager, 0));
        }

        public static void handleView(PageChangeListener listener, View view) {
            listener.activity.onPageShown(listener.position, view);
        }
    }
}
