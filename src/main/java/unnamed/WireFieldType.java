package unnamed;

/**
 * Wire types of protobuf fields (role: protobuf-lite's WireFormat.FieldType; protobuf is not on the
 * class path).
 */
public enum WireFieldType {
    INT32,
    MESSAGE
}
