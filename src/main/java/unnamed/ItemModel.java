package unnamed;

/**
 * A named model made of entries; Functions (kind 1) copies a list of its entries, each checked
 * non-null, into a new list.
 */
public final class ItemModel {
    /** The name the model is known by. */
    public static final String NAME = "ItemModel";

    private ItemModel() {
    }

    /**
     * One entry of the model.
     */
    public interface Entry {
    }
}
