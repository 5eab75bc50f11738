package unnamed;

/**
 * A request handed to an IndexProvider. Its providers answer without reading it.
 */
public final class IndexRequest {
}
