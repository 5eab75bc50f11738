package unnamed;

/**
 * Maps a value (a response, a database, an error) to its result.
 */
public interface ResultMapper {
    Object map(Object value);
}
