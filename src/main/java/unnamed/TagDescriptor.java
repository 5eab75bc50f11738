package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The protobuf tag of an encoded field and how its integer is encoded (role: firebase-encoders-proto's
 * @Protobuf, not served).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TagDescriptor {
    int tag();

    Encoding encoding() default Encoding.DEFAULT;

    enum Encoding {
        DEFAULT
    }
}
