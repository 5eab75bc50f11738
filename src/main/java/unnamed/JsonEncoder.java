package unnamed;

/**
 * Writes an object of a crash report as JSON text.
 */
public interface JsonEncoder {
    String encode(Object value);
}
