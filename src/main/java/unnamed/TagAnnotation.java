package unnamed;

import java.lang.annotation.Annotation;

/**
 * A TagDescriptor made at run time, to be attached to a FieldDescriptor as its property.
 */
public final class TagAnnotation implements TagDescriptor {
    private final int tag;
    private final TagDescriptor.Encoding encoding;

    public TagAnnotation(int tag, TagDescriptor.Encoding encoding) {
        this.tag = tag;
        this.encoding = encoding;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return TagDescriptor.class;
    }

    @Override
    public int tag() {
        return tag;
    }

    @Override
    public TagDescriptor.Encoding encoding() {
        return encoding;
    }
}
