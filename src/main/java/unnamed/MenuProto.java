package unnamed;

/**
 * A lite protobuf message extended in ExtensionDescriptors; only its default instance is used.
 */
public final class MenuProto extends LiteMessage {
    public static final MenuProto DEFAULT_INSTANCE = new MenuProto();
}
