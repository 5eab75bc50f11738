package unnamed;

/**
 * Makes a new, empty instance of some type (role: Gson's internal ObjectConstructor).
 */
public interface ObjectConstructor {
    Object construct();
}
