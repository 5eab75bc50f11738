package se.synenia.media.reader.net.apiRequestHandle;

import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Runs work that talks to the server on the repository's request queue, off the caller's thread.
 */
public final class ApiRequestHandler {

    private ApiRequestHandler() {
    }

    public static void postRequest(Runnable request) {
        RepositoryFactory.INSTANCE.obtainRepo().postRequest(request);
    }
}
