package unnamed;

/**
 * A model element that carries annotations (the base of AnnotatedType).
 */
public interface ModelElement {
}
