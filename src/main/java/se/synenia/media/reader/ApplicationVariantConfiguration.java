package se.synenia.media.reader;

/** Per-variant settings, set by the app module before the library starts. */
public final class ApplicationVariantConfiguration {

    public static String defaultTtsVoice;

    public static int clientId;

    /** Variants that clear issues themselves hide the automatic download and delete settings. */
    public static boolean shouldClearIssues;

    private ApplicationVariantConfiguration() {
    }
}
