package unnamed;

import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;

/**
 * What reacts to the error of an ApiEmptyResponse (MultiCallback2, default branch): an invalid
 * token logs the user out locally, a purchase error is reported, an unreachable server is posted.
 */
public final class PurchaseReporter {
    public final EventBus eventBusProvider;
    public final UserManager userManagerProvider;
    public final PurchaseErrorListener analyticsProvider;

    public PurchaseReporter(EventBus eventBusProvider, UserManager userManagerProvider, PurchaseErrorListener analyticsProvider) {
        this.eventBusProvider = eventBusProvider;
        this.userManagerProvider = userManagerProvider;
        this.analyticsProvider = analyticsProvider;
    }
}
