package unnamed;

/**
 * Joins three parts of an HTML document.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
