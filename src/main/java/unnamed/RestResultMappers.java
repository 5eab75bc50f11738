/*
 * Names the mappers of metadata and favourite-removal answers by aliasing shared
 * FunctionDispatcher mappers.
 */
package unnamed;

import io.reactivex.functions.Function;
import kotlin.Unit;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.media.reader.api.rest.response.EmptyResponse;
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO;

/**
 * Mappers of REST answers to domain values, for ApiRepository.
 */
public final class RestResultMappers {

    /**
     * Private so the holder of constants is never instantiated.
     */
    private RestResultMappers() {
    }

    @SuppressWarnings("unchecked")
    public static final Function<IssueMetaDataResponseTO, IssueMetaData> ISSUE_METADATA = FunctionDispatcher.ISSUE_META_DATA;

    /**
     * This is the same EMPTY_RESPONSE object the logout and favourite-adding mappers in
     * RestResponseMappers use.
     */
    @SuppressWarnings("unchecked")
    public static final Function<Unit, EmptyResponse> REMOVE_FAVORITES = FunctionDispatcher.EMPTY_RESPONSE;
}
