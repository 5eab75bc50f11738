package unnamed;

/**
 * A lite protobuf message extended in ExtensionDescriptors; only its default instance is used.
 */
public final class PageProto extends LiteMessage {
    public static final PageProto DEFAULT_INSTANCE = new PageProto();
}
