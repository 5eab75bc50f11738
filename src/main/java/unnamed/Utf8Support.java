package unnamed;

/**
 * UTF-8 helpers: the state of a multi-byte sequence cut off by the end of the range.
 */
public final class Utf8Support {
    private static final int MALFORMED = -1;

    private Utf8Support() {
    }

    /**
     * For the sequence whose lead byte is bytes[index - 1] and which runs past limit: -1 if what is
     * there is already malformed, else the bytes seen packed into an int (never 0).
     */
    public static int incompleteState(byte[] bytes, int index, int limit) {
        int byte1 = bytes[index - 1];
        switch (limit - index) {
            case 0:
                return byte1 > (byte) 0xF4 ? MALFORMED : byte1;
            case 1: {
                int byte2 = bytes[index];
                return (byte1 > (byte) 0xF4 || byte2 > (byte) 0xBF) ? MALFORMED : byte1 ^ (byte2 << 8);
            }
            case 2: {
                int byte2 = bytes[index];
                int byte3 = bytes[index + 1];
                return (byte1 > (byte) 0xF4 || byte2 > (byte) 0xBF || byte3 > (byte) 0xBF)
                        ? MALFORMED : byte1 ^ (byte2 << 8) ^ (byte3 << 16);
            }
            default:
                throw new AssertionError();
        }
    }
}
