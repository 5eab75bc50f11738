package unnamed;

/**
 * A lite protobuf message extended in ExtensionDescriptors; only its default instance is used.
 */
public final class NoteProto extends LiteMessage {
    public static final NoteProto DEFAULT_INSTANCE = new NoteProto();
}
