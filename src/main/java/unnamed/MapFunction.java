package unnamed;

/**
 * Marks the shared dispatcher instances that stand for the map functions of the local event store.
 * DispatchFunction maps through {@code map(Object)} and TypedDispatcher through {@code apply(Object)};
 * no caller invokes a method through this type.
 */
public interface MapFunction {
}
