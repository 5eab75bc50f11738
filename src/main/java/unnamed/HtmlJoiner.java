package unnamed;

/**
 * Appends three parts to the builder and returns the whole text.
 */
public final class HtmlJoiner {

    private HtmlJoiner() {
    }

    public static String join(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }
}
