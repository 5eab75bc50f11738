package unnamed;

/**
 * A lite protobuf message extended in ExtensionDescriptors; only its default instance is used.
 */
public final class HighlightProto extends LiteMessage {
    public static final HighlightProto DEFAULT_INSTANCE = new HighlightProto();
}
