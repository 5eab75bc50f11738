package unnamed;

import io.reactivex.Single;

/**
 * Starts the request whose answer a request interceptor waits for.
 */
public interface RequestStreamProvider {
    Single<?> initializeRequestStream();
}
