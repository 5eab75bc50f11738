package unnamed;

/**
 * A fixed number of slots.
 */
public final class BoundedSlots {
    public final int capacity;

    public BoundedSlots(int capacity) {
        this.capacity = capacity;
    }
}
