package unnamed;

import java.util.List;

import io.reactivex.functions.Function;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.TransferredFavorites;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO;

/**
 * Mappers of REST answers to domain values, for ApiRepository.
 */
public final class RestDataMappers {

    private RestDataMappers() {
    }

    @SuppressWarnings("unchecked")
    public static final Function<IssueListTO, List<IssueInfo>> CAROUSEL_ISSUES =
            issueList -> (List<IssueInfo>) DispatchFunction.ISSUE_LIST_MAPPER.map(issueList);

    /** The answer carries nothing the app reads; it only confirms the transfer. */
    public static final Function<TransferredFavoritesTO, TransferredFavorites> TRANSFERRED_FAVORITES =
            transferred -> new TransferredFavorites();
}
