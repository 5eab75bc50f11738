package unnamed;

import java.util.ArrayList;

/**
 * A request built by RequestBuilder: a key, its data and the items added to it.
 */
public final class Request {
    public final Integer key;
    public final Object data;
    public final ArrayList items;

    public Request(Integer key, Object data, ArrayList items) {
        this.key = key;
        this.data = data;
        this.items = items;
    }
}
