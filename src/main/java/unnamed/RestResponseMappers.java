/*
 * Names the REST response mappers ApiRepository uses by reusing dispatcher and Functions mappers,
 * so calls that share a mapping hold the same object.
 */
package unnamed;

import io.reactivex.functions.Function;
import kotlin.Unit;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.media.reader.api.rest.response.EmptyResponse;
import se.synenia.prenlyapi.api.model.IssueListTO;

/**
 * Mappers of REST answers to domain values, for ApiRepository.
 */
public final class RestResponseMappers {

    /**
     * Private so the holder of constants is never instantiated.
     */
    private RestResponseMappers() {
    }

    /**
     * Logout returns Unit; LOGOUT, ADD_FAVORITES and CHECK_ACCESS all hold the same EMPTY_RESPONSE
     * object.
     */
    @SuppressWarnings("unchecked")
    public static final Function<Unit, EmptyResponse> LOGOUT = FunctionDispatcher.EMPTY_RESPONSE;

    @SuppressWarnings("unchecked")
    public static final Function<Unit, EmptyResponse> ADD_FAVORITES = FunctionDispatcher.EMPTY_RESPONSE;

    @SuppressWarnings("unchecked")
    public static final Function<Unit, EmptyResponse> CHECK_ACCESS = FunctionDispatcher.EMPTY_RESPONSE;

    /**
     * An alias of Functions.ISSUE_COLLECTION, typed for an issue list answer.
     */
    @SuppressWarnings("unchecked")
    public static final Function<IssueListTO, IssueCollectionResult> ISSUE_COLLECTION = Functions.ISSUE_COLLECTION;
}
