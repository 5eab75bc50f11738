package unnamed;

import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;

/**
 * What reacts to the error of a screen's DataResult (MultiCallback, default kind): an invalid token
 * logs the user out locally, a purchase error is reported, an unreachable server is posted.
 */
public final class HttpErrorHandler {
    public final UserManager tokenStorage;
    public final PurchaseErrorListener userInteractions;
    public final EventBus bus;

    public HttpErrorHandler(UserManager tokenStorage, PurchaseErrorListener userInteractions, EventBus bus) {
        this.tokenStorage = tokenStorage;
        this.userInteractions = userInteractions;
        this.bus = bus;
    }
}
