/*
 * Runs a step before each context-token fetch; its emitted value is ignored.
 */
package se.synenia.prenlyapi.api;

import io.reactivex.Single;

public interface RequestInterceptor {
    Single<?> initializeRequestStream();
}
