package unnamed;

/**
 * A message carrying one value.
 */
public abstract class BaseMessage<T> {
    public final T value;

    public BaseMessage(T value) {
        this.value = value;
    }
}
