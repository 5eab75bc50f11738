package unnamed;

import java.util.List;

/**
 * The base of the lite protobuf messages here, and the descriptors of extensions of them (role:
 * protobuf-lite's GeneratedMessageLite; protobuf is not on the class path).
 */
public abstract class LiteMessage {
    /**
     * Extension field number of containing type C, holding values of type T (a list for a repeated
     * extension).
     */
    public static final class Extension<C extends LiteMessage, T> {
        public final C containingTypeDefaultInstance;
        public final T defaultValue;
        public final LiteMessage messageDefaultInstance;
        public final int number;
        public final WireFieldType type;
        public final boolean isRepeated;
        public final Class<?> singularType;

        public Extension(C containingTypeDefaultInstance, T defaultValue, LiteMessage messageDefaultInstance, int number,
                WireFieldType type, boolean isRepeated, Class<?> singularType) {
            this.containingTypeDefaultInstance = containingTypeDefaultInstance;
            this.defaultValue = defaultValue;
            this.messageDefaultInstance = messageDefaultInstance;
            this.number = number;
            this.type = type;
            this.isRepeated = isRepeated;
            this.singularType = singularType;
        }
    }

    public static <C extends LiteMessage, T> Extension<C, T> newSingularExtension(C containingTypeDefaultInstance,
            T defaultValue, LiteMessage messageDefaultInstance, int number, WireFieldType type, Class<T> singularType) {
        return new Extension<>(containingTypeDefaultInstance, defaultValue, messageDefaultInstance, number, type, false, singularType);
    }

    /** A repeated extension; its default is the empty list. */
    public static <C extends LiteMessage, E extends LiteMessage> Extension<C, List<E>> newRepeatedExtension(
            C containingTypeDefaultInstance, E messageDefaultInstance, int number, WireFieldType type, Class<E> singularType) {
        return new Extension<C, List<E>>(containingTypeDefaultInstance, java.util.Collections.<E>emptyList(),
                messageDefaultInstance, number, type, true, singularType);
    }
}
