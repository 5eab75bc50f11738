package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import se.synenia.domain.model.HttpError;

/**
 * Turns a failure of a REST call into the HttpError the app knows. A refused token (HTTP 401) is
 * InvalidAuthTokenError; the error codes "validation_failed" and "max_user_tokens_reached" of the
 * answer's {"error": {"code": ...}} body are ValidationFailedError and MaxUserTokensReached; any
 * other error answer (a refused issue's 403 "no_access", say) is a PrenlyHttpError with its code.
 * Only a failure with no answer from the server is ServerUnreachableError.
 */
public final class ErrorConverter {

    static final String CODE_VALIDATION_FAILED = "validation_failed";
    static final String CODE_MAX_USER_TOKENS_REACHED = "max_user_tokens_reached";

    private ErrorConverter() {
    }

    public static HttpError toError(Throwable error) {
        if (error instanceof HttpError) {
            return (HttpError) error;
        }
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            if (httpException.code() == 401) {
                return new HttpError.InvalidAuthTokenError();
            }
            String code = errorCode(httpException.response());
            if (CODE_VALIDATION_FAILED.equals(code)) {
                return new HttpError.ValidationFailedError();
            }
            if (CODE_MAX_USER_TOKENS_REACHED.equals(code)) {
                return new HttpError.MaxUserTokensReached();
            }
            return new HttpError.PrenlyHttpError(code);
        }
        return new HttpError.ServerUnreachableError(error);
    }

    /** The "code" of the error body, or null when the body has none. */
    private static String errorCode(Response<?> response) {
        ResponseBody body = response == null ? null : response.errorBody();
        if (body == null) {
            return null;
        }
        try {
            JsonNode code = JsonMappers.defaultMapper().readTree(body.string()).path("error").path("code");
            return code.isTextual() ? code.asText() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
