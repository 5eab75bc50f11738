package se.synenia.media.reader.screens.articlereader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import se.synenia.media.reader.R;

/**
 * The list of the articles over the article reader; choosing one opens its page.
 */
public class ArticleList extends LinearLayout {

    public interface Listener {
        void onArticleChosen(int position);

        void onClose();
    }

    private ListView items;
    private ArrayAdapter<String> adapter;
    private Listener listener;

    public ArticleList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.view_article_list, this);
        items = findViewById(R.id.article_list_items);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        items.setAdapter(adapter);
        items.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onArticleChosen(position);
            }
        });
        findViewById(R.id.article_list_close).setOnClickListener(v -> onArticleListViewClicked(this, v));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setArticles(List<String> names) {
        adapter.clear();
        adapter.addAll(names);
    }

    public void setCurrentPosition(int position) {
        items.setItemChecked(position, true);
        items.setSelection(position);
    }

    public static void onArticleListViewClicked(ArticleList list, View view) {
        if (view.getId() == R.id.article_list_close && list.listener != null) {
            list.listener.onClose();
        }
    }
}
