/*
 * Keeps the reader's page list and two BehaviorSubjects, one with the page names for the article
 * list and one with the state of the list overlay. setIssue gets the pages from
 * ReaderPagerAdapter.readerPages and publishes one name per page. Each state method emits a new
 * immutable ArticleListState built from the subject's current value, and every subscriber receives
 * the latest state when it subscribes.
 */
package se.synenia.media.reader.screens.articlereader;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.Page;
import se.synenia.media.reader.adapter.ReaderPagerAdapter;

/**
 * The pages of the issue in the article reader, the page shown, and whether the list of articles
 * is open.
 */
public class ArticleReaderViewModel extends ViewModel {

    public static class ArticleListState {
        public final boolean visible;
        public final int currentPosition;

        public ArticleListState(boolean visible, int currentPosition) {
            this.visible = visible;
            this.currentPosition = currentPosition;
        }
    }

    /**
     * Starts hidden at position zero, so getValue is never null in the methods below.
     */
    private final BehaviorSubject<ArticleListState> articleListState =
            BehaviorSubject.createDefault(new ArticleListState(false, 0));
    private final BehaviorSubject<List<String>> articleNames = BehaviorSubject.createDefault(Collections.emptyList());
    private List<Page> pages = Collections.emptyList();

    /**
     * hide() exposes read-only streams, so outside code cannot push values into the subjects.
     */
    public final Observable<ArticleListState> articleListStateStream = articleListState.hide();
    public final Observable<List<String>> articleNamesStream = articleNames.hide();

    public void setIssue(Issue issue) {
        pages = ReaderPagerAdapter.readerPages(issue);
        List<String> names = new ArrayList<>();
        for (Page page : pages) {
            // Pages that are not articles, and articles without a name, get an empty string, which
            // keeps names aligned with pages by index. For example, three pages with an article
            // only in the middle give ["", name, ""].
            names.add(page.isArticle() && page.getArticle().getName() != null ? page.getArticle().getName() : "");
        }
        articleNames.onNext(names);
    }

    public List<Page> getPages() {
        return pages;
    }

    public void setCurrentPosition(int position) {
        articleListState.onNext(new ArticleListState(articleListState.getValue().visible, position));
    }

    public void toggleArticleList() {
        ArticleListState state = articleListState.getValue();
        articleListState.onNext(new ArticleListState(!state.visible, state.currentPosition));
    }

    public void hideArticleList() {
        articleListState.onNext(new ArticleListState(false, articleListState.getValue().currentPosition));
    }
}
