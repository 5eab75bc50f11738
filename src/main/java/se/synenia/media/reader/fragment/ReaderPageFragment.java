/*
 * Builds one reader page from an issue identifier and a position in its arguments: the issue is
 * looked up in ReadingModeActivity.IssueContainer, turned into the reader's page list, and the
 * page at that position supplies a headline, HTML text and media. Images are rebuilt when a
 * MediaFetchedEvent names one of the page's media, and taps on the page or an image go to
 * onPageViewClicked.
 */
package se.synenia.media.reader.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Page;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.widget.ReaderTextView;

/**
 * One page of the article reader: the article's headline, text and images, or a section front's images.
 * Images are shown from the downloaded media, else from their server address.
 */
public class ReaderPageFragment extends BaseFragment {

    private static final String ARG_ISSUE = "issue_identifier";
    private static final String ARG_POSITION = "position";

    private IssueIdentifier issueIdentifier;
    private Page page;
    private LinearLayout images;

    /**
     * The identifier is stored as Serializable and read back by the same key in onCreateView, so
     * the page survives re-creation.
     */
    public static ReaderPageFragment newInstance(IssueIdentifier issueIdentifier, int position) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ISSUE, issueIdentifier);
        args.putInt(ARG_POSITION, position);
        ReaderPageFragment fragment = new ReaderPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader_page, container, false);
        issueIdentifier = (IssueIdentifier) requireArguments().getSerializable(ARG_ISSUE);
        Issue issue = ReadingModeActivity.IssueContainer.findIssue(issueIdentifier);
        List<Page> pages = ReaderPagerAdapter.readerPages(issue);
        // The position must be within the list that readerPages returns for this issue, or get
        // throws IndexOutOfBoundsException.
        page = pages.get(requireArguments().getInt(ARG_POSITION));
        TextView headline = view.findViewById(R.id.reader_page_headline);
        images = view.findViewById(R.id.reader_page_images);
        Article article = page.getArticle();
        headline.setText(article != null ? article.getName() : null);
        // A page without an article has its headline hidden and its text set to null.
        headline.setVisibility(article != null ? View.VISIBLE : View.GONE);
        ((ReaderTextView) view.findViewById(R.id.reader_page_text)).setArticleText(
                article != null && article.getDocument() != null ? Html.fromHtml(article.getDocument()) : null);
        // The root and every image share the same click handling, since an image with its own
        // listener takes the tap instead of the root.
        view.setOnClickListener(v -> onPageViewClicked(this, v));
        showImages();
        return view;
    }

    private List<Media> pageMedia() {
        return page.isArticle() ? page.getArticle().getMedia() : page.getSection().getMedia();
    }

    private void showImages() {
        // Old image views are removed first, so a later call replaces the images instead of adding
        // copies.
        images.removeAllViews();
        for (Media media : pageMedia()) {
            ImageView image = new ImageView(requireContext());
            image.setAdjustViewBounds(true);
            image.setOnClickListener(v -> onPageViewClicked(this, v));
            // The file is named by the media id inside the issue's media directory; a medium with
            // no id, or whose file is not there yet, is loaded from its URL.
            File file = media.getId() != null ? new File(StorageUtils.getMediaDir(issueIdentifier), media.getId()) : null;
            if (file != null && file.exists()) {
                Glide.with(this).load(file).into(image);
            } else {
                Glide.with(this).load(media.getUrl()).into(image);
            }
            images.addView(image);
        }
    }

    /**
     * A medium of this page stored meanwhile is shown from the device.
     */
    public void onEventMainThread(MediaFetchedEvent event) {
        // images is null until onCreateView has run; events arrive only while started, as
        // BaseFragment registers in onStart. contains matches the event's medium through Media's
        // equals.
        if (images != null && pageMedia().contains(event.media)) {
            showImages();
        }
    }

    /**
     * A tap on the page shows or hides the reader's bars.
     */
    public static void onPageViewClicked(ReaderPageFragment fragment, View view) {
        // Any other host activity ignores the tap.
        if (fragment.getActivity() instanceof ArticleReaderActivity) {
            ((ArticleReaderActivity) fragment.getActivity()).toggleBars();
        }
    }
}
