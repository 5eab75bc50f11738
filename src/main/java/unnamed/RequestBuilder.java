/*
 * Holds a key, some data and an item list that starts empty, and packages the three into a Request
 * when build is called.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Builds a {@link Request} instance.
 */
public final class RequestBuilder {
    public final Integer key;
    public final Object data;
    public final ArrayList items = new ArrayList<>();

    public boolean closed = false;

    public RequestBuilder(int key, Object data) {
        this.key = key;
        this.data = data;
    }

    public final Request build() {
        GeneralHelpers.checkNotNull(key);
        GeneralHelpers.checkNotNull(data);

        return new Request(key, data, items);
    }
}
