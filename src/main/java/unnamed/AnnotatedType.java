package unnamed;

import org.jetbrains.annotations.NotNull;

public interface AnnotatedType
extends ModelElement {
    @NotNull
    public SourceInfo getSource();

    @NotNull
    public TypeModel getType();

    public boolean isInline();

    @NotNull
    public AnnotatedType withAnnotations(@NotNull AnnotationSet annotations);
}
