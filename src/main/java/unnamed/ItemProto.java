package unnamed;

/**
 * The lite protobuf message of the items the list extensions of ExtensionDescriptors hold; Info.Value
 * is the message of the category info extension. Only the default instances are used.
 */
public final class ItemProto extends LiteMessage {
    public static final ItemProto DEFAULT_INSTANCE = new ItemProto();

    public static final class Info {
        private Info() {
        }

        public static final class Value extends LiteMessage {
            public static final Value DEFAULT_INSTANCE = new Value();
        }
    }
}
