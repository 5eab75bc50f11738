package unnamed;

/**
 * A lite protobuf message extended in ExtensionDescriptors; only its default instance is used.
 */
public final class RootProto extends LiteMessage {
    public static final RootProto DEFAULT_INSTANCE = new RootProto();
}
