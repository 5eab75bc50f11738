package unnamed;

/**
 * Marks a CoreHelpers whose work is deferred.
 */
public interface DeferredHelpers {
}
