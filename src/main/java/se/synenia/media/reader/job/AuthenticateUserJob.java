package se.synenia.media.reader.job;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.media.reader.utils.OneArgFunction;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Signs in with username and password. The repository stores the user token it gets back. The
 * callback runs on this job's thread with null on success, or with the error.
 */
public class AuthenticateUserJob implements Runnable {

    private final String userName;
    private final String password;
    /**
     * Sent as the server's ask_polite flag: the login dialog passes true, and false on its retry
     * after MaxUserTokensReached.
     */
    private final boolean forced;
    private final OneArgFunction<HttpError> onError;

    public AuthenticateUserJob(String userName, String password, boolean forced, OneArgFunction<HttpError> onError) {
        this.userName = userName;
        this.password = password;
        this.forced = forced;
        this.onError = onError;
    }

    @Override
    public void run() {
        ApiEmptyResponse response = RepositoryFactory.INSTANCE.obtainRepo().authenticate(userName, password, forced);
        if (onError != null) {
            onError.apply(response.indicatesSuccess() ? null : (HttpError) response.getError());
        }
    }
}
