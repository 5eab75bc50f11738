/*
 * Forwards RxJava callbacks and the title-selection callback to static handlers on ArchiveFragment
 * or ArchiveViewModel, with the type code given at construction choosing which handler accept
 * uses. apply turns a PagingDataSource into the view model's observed source state. The target
 * must be the object the invoked method casts it to, or the cast fails.
 */
package se.synenia.media.reader.screens.archive;

import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.archive.titleselectordialog.ArchiveTitleFilterFragment;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class ArchiveFragmentCallbacks implements Consumer, ArchiveTitleFilterFragment.TitlesSelectListener, Function {
    public final int type;
    public final Object target;

    public ArchiveFragmentCallbacks(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object apply(Object input) {
        return ArchiveViewModel.observeSourceState((ArchiveViewModel) this.target, (PagingDataSource) input);
    }

    @Override
    public final void onTitlesSelected() {
        ArchiveFragment.handleTitlesSelected((ArchiveFragment)this.target);
    }

    @Override
    public final void accept(Object o) {
        // Type 0 expects an OpenTitleSelectorAction and type 2 a RetryClickAction; any other type
        // treats the event as a Boolean.
        switch (this.type) {
            case 0:
                ArchiveFragment.handleOpenTitleSelector((ArchiveFragment)this.target, (ArchiveViewModel.OpenTitleSelectorAction)o);
                return;
            case 2:
                ArchiveFragment.handleRetryClick(((ArchiveFragment)this.target), (PublicationPreviewAdapter.PublicationPreviewActions.RetryClickAction)o);
                return;
            default:
                ArchiveFragment.handleBooleanEvent(((ArchiveFragment)this.target), (Boolean)o);
        }
    }
}
