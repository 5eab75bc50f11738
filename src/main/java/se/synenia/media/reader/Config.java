package se.synenia.media.reader;

/** Addresses the app module configures for the library. */
public final class Config {

    public static String privacyPolicyUrl;

    private Config() {
    }
}
