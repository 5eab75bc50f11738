package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.synenia.media.reader.utils.ArrayUtils;

/**
 * Maps and copies lists, keeping the order.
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

    /** An unmodifiable copy: later changes to the given list do not show in it. */
    public static <T> List<T> copyToImmutable(List<T> items) {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }
}
