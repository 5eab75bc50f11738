package unnamed;

import java.util.List;

import se.synenia.media.reader.utils.ArrayUtils;

/**
 * Maps every element of a list, keeping the order.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /** A converter used to map list elements. */
    public interface Mapper<F, T> extends ArrayUtils.Converter<F, T> {
    }

    public static <F, T> List<T> map(List<F> items, ArrayUtils.Converter<F, T> mapper) {
        return ArrayUtils.convert(items, mapper);
    }
}
