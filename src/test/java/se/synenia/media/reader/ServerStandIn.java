package se.synenia.media.reader;

import java.io.IOException;

import se.synenia.media.reader.app.AppLaunch;
import stubs.server.ContentServer;

/**
 * One content server stand-in per Robolectric sandbox. The app's REST client is built once with the base URL of the
 * flavour configuration at that time, and Robolectric keeps the app's statics between the test classes of a
 * sandbox, so all of them must talk to the same server. Call from a @BeforeClass method.
 */
public final class ServerStandIn {

    private static ContentServer server;

    private ServerStandIn() {
    }

    public static synchronized ContentServer start() throws IOException {
        if (server == null) {
            server = new ContentServer(0);
            AppLaunch.useServer(server);
        }
        return server;
    }

    /** Stops the server; {@link #restart} brings a fresh one up on the same port, as the app keeps the address. */
    public static synchronized void stop() {
        server.stop();
    }

    public static synchronized ContentServer restart() throws IOException {
        server = new ContentServer(server.getPort());
        return server;
    }
}
