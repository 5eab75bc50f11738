/*
 * Mapping a SearchResult's items to another type must keep its paging state. A loaded first page
 * and a failed second page should give the mapped items, the failure flag and its cause.
 */
package se.synenia.media.reader.screens.archive.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource.Page;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource.SearchResult;

public class PagingDataSourceTest {

    @Test
    public void mappedItemsKeepTheFailedLastPageAndItsCause() {
        // Page 0 holds the items 1 and 2, and page 1 is a failed load. The test expects that
        // failure to show as the result's last-page failure and cause.
        SearchResult<Integer> result = new SearchResult<>(1, Arrays.asList(
                new Page<>(0, Arrays.asList(1, 2), false, false, false, null),
                Page.<Integer>createFailedLoading(1, NoInternetCause.UNREACHABLE_SERVER)));

        SearchResult<String> mapped = result.mapItems(String::valueOf);

        // The failed page adds no items, so the mapped list is just "1" and "2".
        assertEquals(Arrays.asList("1", "2"), mapped.getItems());
        assertTrue(mapped.isFailedLoadingLastPage);
        assertEquals(NoInternetCause.UNREACHABLE_SERVER, mapped.errorLoadingLastPage);
    }
}
