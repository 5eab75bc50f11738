package se.synenia.prenlyapi.api;

import unnamed.AsyncValue;

/**
 * The emitted value is ignored; ContextTokenFetcher only waits for the first emission before
 * requesting a token.
 */
public interface RequestInterceptor {
    AsyncValue<?> initializeRequestStream();
}
