/*
 * Writes typed values to integer-indexed slots, including an explicit empty value, and is closed
 * when done.
 */
package unnamed;

import java.io.Closeable;

public interface RecordWriter extends Closeable {
    void writeBytes(int index, byte[] value);

    void writeDouble(int index, double value);

    void writeEmpty(int index);

    void writeLong(int index, long value);

    void writeString(int index, String value);
}
