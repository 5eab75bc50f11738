package se.synenia.media.reader.utils;

import android.text.Spanned;

import se.synenia.domain.model.Article;
import se.synenia.media.reader.widget.ReaderTextView;

/**
 * Rules for articles in the article reader.
 */
public final class ArticleUtil {

    private ArticleUtil() {
    }

    /**
     * A child article is shown on its parent's page, so it has no page of its own.
     */
    public static boolean isArticleFiltered(Article article) {
        return article.getParentId() != null;
    }

    /**
     * Shows the index-th text part of an article in its view and records in lengths[index] how
     * many characters it shows.
     */
    public static void handleTextView(int[] lengths, int index, Spanned text, ReaderTextView view) {
        view.setArticleText(text);
        lengths[index] = text != null ? text.length() : 0;
    }
}
