/*
 * Builds one padded text row per inserted issue and passes a tap on a row to the replica activity.
 * A row is labelled with the issue's name when the reading-mode issue container knows the issue,
 * and with its id otherwise. The whole view is hidden when there are no inserts.
 */
package se.synenia.media.reader.replica;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.Issue;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.utils.ViewUtils;

/**
 * The issues inserted into the issue being read; tapping one opens it.
 */
public class ReplicaAttachmentsView extends LinearLayout {

    public ReplicaAttachmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the rows: removeAllViews runs first, so calling this again does not add
     * rows to the earlier ones.
     */
    public void setInsertIssues(ReplicaActivity activity, List<InsertIssue> insertIssues) {
        removeAllViews();
        for (InsertIssue insertIssue : insertIssues) {
            Issue issue = ReadingModeActivity.IssueContainer.findIssue(insertIssue.getIssueIdentifier());
            TextView button = new TextView(getContext());
            int padding = ViewUtils.dpToPx(8);
            button.setPadding(padding, padding, padding, padding);
            // Falls back to the id when the issue is not in the container or has no name.
            button.setText(issue != null && issue.getName() != null ? issue.getName() : insertIssue.getIssueIdentifier().getIssueId());
            button.setOnClickListener(v -> onInsertIssueClick(activity, insertIssue, v));
            addView(button);
        }
        // GONE rather than INVISIBLE, so an empty list takes no room in the layout.
        setVisibility(insertIssues.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the insert's identifier, not the looked-up issue, so a tap does not depend on the name
     * lookup in setInsertIssues.
     */
    public static void onInsertIssueClick(ReplicaActivity activity, InsertIssue insertIssue, View view) {
        activity.openInsertIssue(insertIssue.getIssueIdentifier());
    }
}
