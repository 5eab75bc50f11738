package unnamed;

/**
 * A lite protobuf message extended in ExtensionDescriptors; only its default instance is used.
 */
public final class IssueProto extends LiteMessage {
    public static final IssueProto DEFAULT_INSTANCE = new IssueProto();
}
