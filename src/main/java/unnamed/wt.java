package unnamed;

/**
 * The native crash-reporting component (lost library name).
 */
public interface wt {
}
