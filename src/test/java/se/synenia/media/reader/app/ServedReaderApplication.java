package se.synenia.media.reader.app;

import java.io.IOException;
import java.io.UncheckedIOException;

import se.synenia.media.reader.ServerStandIn;

/**
 * The app's Application for tests: the content server stand-in is started and the flavour
 * configuration pointed at it before the app builds its REST client, whichever test class of the
 * sandbox runs first.
 */
public class ServedReaderApplication extends ReaderApplication {

    @Override
    public void onCreate() {
        try {
            ServerStandIn.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        super.onCreate();
    }
}
