/*
 * Describes a model element that carries a Kotlin type and its source info, reports whether it is
 * inline, and can be copied with a different annotation set.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public interface AnnotatedType
extends ModelElement {
    @NotNull
    public SourceInfo getSource();

    @NotNull
    public KotlinType getType();

    public boolean isInline();

    @NotNull
    public AnnotatedType withAnnotations(@NotNull AnnotationSet annotations);
}
