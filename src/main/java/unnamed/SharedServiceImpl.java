package unnamed;

/**
 * The one SharedService implementation.
 */
public final class SharedServiceImpl implements SharedService {
}
