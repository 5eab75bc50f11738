package unnamed;

/**
 * The annotations handed to AnnotatedType.withAnnotations.
 */
public interface AnnotationSet {
}
