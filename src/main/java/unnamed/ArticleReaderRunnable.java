/*
 * Defers one of two static ArticleReaderActivity calls until run, passing the activity captured at
 * construction; the tag decides which.
 */
package unnamed;

import se.synenia.media.reader.activity.ArticleReaderActivity;

public final class ArticleReaderRunnable implements Runnable {
    public final int tag;
    public final ArticleReaderActivity activity;

    public ArticleReaderRunnable(ArticleReaderActivity activity, int tag) {
        this.tag = tag;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only tag 0 updates the save button; any other value takes the default branch.
        switch (this.tag) {
            case 0:
                ArticleReaderActivity.runUpdateSaveMyContentButton(this.activity);
                return;
            default:
                ArticleReaderActivity.runInitQualtricsSurvey(this.activity);
                return;
        }
    }
}
