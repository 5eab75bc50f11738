package unnamed;

/**
 * The service SharedProvider shares.
 */
public interface SharedService {
}
