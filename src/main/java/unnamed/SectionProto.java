package unnamed;

/**
 * A lite protobuf message extended in ExtensionDescriptors; only its default instance is used.
 */
public final class SectionProto extends LiteMessage {
    public static final SectionProto DEFAULT_INSTANCE = new SectionProto();
}
