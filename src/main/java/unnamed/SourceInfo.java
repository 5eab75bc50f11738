package unnamed;

/**
 * Where a model element comes from (AnnotatedType.getSource()).
 */
public interface SourceInfo {
}
