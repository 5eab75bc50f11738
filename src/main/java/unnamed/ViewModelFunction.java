package unnamed;

import io.reactivex.functions.Function;

import se.synenia.media.reader.screens.archive.ArchiveViewModel;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;
import se.synenia.media.reader.screens.archive.models.Filters;

/**
 * Builds the archive pager for each set of filters on behalf of the view model. kind is the tag
 * the view model passes; it has the one behaviour.
 */
public final class ViewModelFunction implements Function<Object, PagingDataSource<SearchSourceItem>> {
    public final ArchiveViewModel target;
    public final int kind;

    public ViewModelFunction(ArchiveViewModel target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public PagingDataSource<SearchSourceItem> apply(Object filters) {
        return ArchiveViewModel.createSearchDataPager(target, (Filters) filters);
    }
}
