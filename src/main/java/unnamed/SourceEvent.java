package unnamed;

/**
 * An event as it comes from its source; NULL_MAPPER of TypedDispatcher maps it to nothing.
 */
public interface SourceEvent {
}
