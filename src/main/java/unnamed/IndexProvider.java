package unnamed;

/**
 * Gives the index that answers a request, or -1 when there is none.
 */
public interface IndexProvider {
    Object indexOrNone(IndexRequest request);
}
