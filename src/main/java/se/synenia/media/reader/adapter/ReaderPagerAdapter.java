package se.synenia.media.reader.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Page;
import se.synenia.media.reader.fragment.ReaderPageFragment;
import se.synenia.media.reader.utils.ArticleUtil;

/**
 * One page of the article reader per section front and per article of the issue.
 */
public class ReaderPagerAdapter extends FragmentStateAdapter {

    private final IssueIdentifier issueIdentifier;
    private final int pageCount;

    public ReaderPagerAdapter(@NonNull FragmentActivity activity, IssueIdentifier issueIdentifier, int pageCount) {
        super(activity);
        this.issueIdentifier = issueIdentifier;
        this.pageCount = pageCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return ReaderPageFragment.newInstance(issueIdentifier, position);
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    /**
     * An article has its own page unless it is filtered out.
     */
    public static boolean includesArticle(Article article) {
        return !ArticleUtil.isArticleFiltered(article);
    }

    /**
     * The issue's pages that the reader shows, in order.
     */
    public static List<Page> readerPages(Issue issue) {
        List<Page> pages = new ArrayList<>();
        for (int position = 0; position < issue.getPageCount(); position++) {
            Page page = issue.getPageByPosition(position);
            if (!page.isArticle() || includesArticle(page.getArticle())) {
                pages.add(page);
            }
        }
        return pages;
    }
}
