/*
 * Percent-encodes byte by byte: the text becomes UTF-8 bytes, ASCII bytes on the allowed lists are
 * copied and every other byte becomes %XX in upper-case hex, so é (C3 A9) gives %C3%A9.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes text as UTF-8 the way encodeURIComponent does; letters, digits and
 * -_.!~*'() stay, as do the extra characters given.
 */
public final class UriEncoder {
    private static final String UNRESERVED = "-_.!~*'()";

    private UriEncoder() {
    }

    public static String encode(String text, String alsoUnreserved) throws UnsupportedEncodingException {
        StringBuilder out = new StringBuilder();
        byte[] bytes = text.getBytes("UTF-8");
        for (byte b : bytes) {
            char c = (char) (b & 0xFF);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || UNRESERVED.indexOf(c) >= 0 || (c < 0x80 && alsoUnreserved.indexOf(c) >= 0)) {
                out.append(c);
            } else {
                // For a byte such as 0xC3 (-61), (b >> 4) & 0xF masks off sign extension to give
                // C, and b & 0xF gives 3.
                out.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
            }
        }
        return out.toString();
    }
}
