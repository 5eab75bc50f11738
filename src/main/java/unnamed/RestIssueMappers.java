/*
 * Two RxJava functions that expose DispatchFunction's shared untyped mappers as typed mappings for
 * ApiRepository.
 */
package unnamed;

import java.util.List;

import io.reactivex.functions.Function;
import se.synenia.domain.model.FavoriteTransferList;
import se.synenia.domain.model.IssueInfo;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.TitleTransferListTO;

/**
 * Mappers of REST answers to domain values, for ApiRepository.
 */
public final class RestIssueMappers {

    private RestIssueMappers() {
    }

    /**
     * The shared mapper returns Object, so the cast is unchecked. A wrong element type fails only
     * where an element is used.
     */
    @SuppressWarnings("unchecked")
    public static final Function<IssueListTO, List<IssueInfo>> LATEST_ISSUES =
            issueList -> (List<IssueInfo>) DispatchFunction.ISSUE_LIST_MAPPER.map(issueList);

    public static final Function<TitleTransferListTO, FavoriteTransferList> TITLE_TRANSFER_LIST =
            transferList -> (FavoriteTransferList) DispatchFunction.FAVORITE_TRANSFER_MAPPER.map(transferList);
}
