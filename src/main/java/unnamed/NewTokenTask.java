package unnamed;

import se.synenia.media.reader.service.ReaderFcmListenerService;

/**
 * Runs work that needs one Firebase token; kind selects which. Kind 8, the only one in use,
 * reports a new token to the server.
 */
public final class NewTokenTask implements Runnable {
    public final String token;
    public final int kind;

    public NewTokenTask(String token, int kind) {
        this.token = token;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                ReaderFcmListenerService.reportNewToken(token);
                break;
        }
    }
}
