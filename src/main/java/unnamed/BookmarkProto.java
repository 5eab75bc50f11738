package unnamed;

/**
 * A lite protobuf message extended in ExtensionDescriptors; only its default instance is used.
 */
public final class BookmarkProto extends LiteMessage {
    public static final BookmarkProto DEFAULT_INSTANCE = new BookmarkProto();
}
