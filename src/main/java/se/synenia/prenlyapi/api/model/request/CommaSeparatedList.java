package se.synenia.prenlyapi.api.model.request;

import java.util.List;

/**
 * A list sent as one query value: toString joins the items with commas, e.g. [1, 2, 3] gives
 * "1,2,3". A null list gives "", so the parameter is sent empty.
 */
public class CommaSeparatedList<T> {

    private final List<T> items;

    public CommaSeparatedList(List<T> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        if (items == null) {
            return "";
        }
        StringBuilder joined = new StringBuilder();
        for (T item : items) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(item);
        }
        return joined.toString();
    }
}
