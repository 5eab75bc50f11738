/*
 * Routes a click to one of several static screen or dialog handlers, chosen by an integer kind
 * fixed at construction. The constructor stores the target object and kind untouched, and onClick
 * casts the target to the type that kind's handler expects before passing it and the clicked view
 * along. A target that does not match its kind is only detected when the click happens, as a
 * ClassCastException.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.BrowserActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.dialog.ModalDialog;
import se.synenia.media.reader.dialog.TtsModalDialog;
import se.synenia.media.reader.fragment.ReaderPageFragment;
import se.synenia.media.reader.replica.ReplicaActivity;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.archive.adapter.viewholder.BigTitleViewHolder;
import se.synenia.media.reader.screens.archive.datepickerdialog.DatePickerBottomDialog;
import se.synenia.media.reader.screens.articlereader.ArticleList;
import se.synenia.media.reader.screens.settings.SettingsFragment;
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewFragment;
import se.synenia.media.reader.utils.SnackBarHelper;

/**
 * Click listener that forwards the click to a handler chosen by {@code kind}.
 */
public final class ClickRouter implements View.OnClickListener {

    /**
     * Values 0 to 11 each select a named handler, and every other value, including negatives,
     * selects the snackbar action handler.
     */
    public final int kind;
    /**
     * Held for the listener's lifetime and cast afresh on each click.
     */
    public final Object target;

    public ClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Each branch returns right after its call, so exactly one handler runs per click.
        switch (kind) {
            case 0:
                ArticleReaderActivity.onReaderViewClicked((ArticleReaderActivity) target, view);
                return;
            case 1:
                BrowserActivity.onBrowserViewClicked((BrowserActivity) target, view);
                return;
            case 2:
                ModalDialog.onCloseButtonClicked((ModalDialog) target, view);
                return;
            case 3:
                TtsModalDialog.onTtsDialogViewClicked((TtsModalDialog) target, view);
                return;
            case 4:
                ReaderPageFragment.onPageViewClicked((ReaderPageFragment) target, view);
                return;
            case 5:
                ReplicaActivity.onReplicaViewClicked((ReplicaActivity) target, view);
                return;
            case 6:
                ArchiveFragment.onArchiveViewClicked((ArchiveFragment) target, view);
                return;
            case 7:
                // Here the target is the holder's IconData, not the view holder itself.
                BigTitleViewHolder.onIconClicked((BigTitleViewHolder.IconData) target, view);
                return;
            case 8:
                DatePickerBottomDialog.onDatePickerViewClicked((DatePickerBottomDialog) target, view);
                return;
            case 9:
                ArticleList.onArticleListViewClicked((ArticleList) target, view);
                return;
            case 10:
                // Any Dialog works here, since the target is cast only to Dialog.
                SettingsFragment.dismissClearCacheDialog((Dialog) target, view);
                return;
            case 11:
                // The handler lives on TitlesOverviewFragment, but the target it receives is a
                // StartPageActivity.
                TitlesOverviewFragment.openMyContentTabFromError((StartPageActivity) target, view);
                return;
            // Reached for any kind without a case, for example 12 or -1.
            default:
                SnackBarHelper.onSnackbarActionClicked((Snackbar) target, view);
                return;
        }
    }
}
