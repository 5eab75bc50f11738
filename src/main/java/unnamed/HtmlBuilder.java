package unnamed;

/**
 * Starts a StringBuilder for the dialogs' HTML snippets.
 */
public final class HtmlBuilder {

    private HtmlBuilder() {
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    /**
     * text followed by the line break.
     */
    public static StringBuilder withBreak(String text, String lineBreak) {
        return new StringBuilder().append(text).append(lineBreak);
    }
}
