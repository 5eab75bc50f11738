package unnamed;

/**
 * A lite protobuf message extended in ExtensionDescriptors; only its default instance is used.
 */
public final class CategoryProto extends LiteMessage {
    public static final CategoryProto DEFAULT_INSTANCE = new CategoryProto();
}
