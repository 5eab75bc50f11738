package se.synenia.media.reader.widget;

import se.synenia.domain.model.Article;

/**
 * Layout rules of an article reader page.
 */
public final class ReaderPageLayout {

    private ReaderPageLayout() {
    }

    /**
     * A short article is not laid out as a full article of the page.
     */
    public static boolean includesArticle(Article article) {
        return !article.isShortArticle();
    }
}
