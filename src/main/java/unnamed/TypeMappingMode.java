/*
 * Groups the flags that steer mapping a Kotlin type to a JVM type with the modes to use one level
 * down for generic arguments. Instances never change after construction, and the two constants are
 * the only ones built here. DEFAULT differs from GENERIC_ARGUMENT only in linking to it for its
 * general, contravariant and invariant arguments, so the arguments of a type mapped with DEFAULT
 * are mapped with GENERIC_ARGUMENT.
 */
package unnamed;

/**
 * How a Kotlin type is mapped to a JVM type (role: kotlin-reflect's TypeMappingMode, whose form in
 * kotlin-reflect 2.1 differs): boxing, inline-class wrapping, annotation-parameter mapping,
 * wildcard skipping, collection mapping and the modes of generic arguments by variance (null: this
 * mode).
 */
public final class TypeMappingMode {
    /**
     * Must stay above DEFAULT: static fields initialise in source order, so DEFAULT would
     * otherwise capture null for its argument modes.
     */
    public static final TypeMappingMode GENERIC_ARGUMENT = new TypeMappingMode(true, true, false, false, false, null, true, null, null);
    public static final TypeMappingMode DEFAULT = new TypeMappingMode(true, true, false, false, false, GENERIC_ARGUMENT, true, GENERIC_ARGUMENT, GENERIC_ARGUMENT);

    public final boolean needPrimitiveBoxing;
    public final boolean needInlineClassWrapping;
    public final boolean isForAnnotationParameter;
    public final boolean skipDeclarationSiteWildcards;
    public final boolean skipDeclarationSiteWildcardsIfPossible;
    /**
     * Mode for arguments in general; the two fields below cover contravariant and invariant ones.
     */
    public final TypeMappingMode genericArgumentMode;
    public final boolean kotlinCollectionsToJavaCollections;
    public final TypeMappingMode genericContravariantArgumentMode;
    public final TypeMappingMode genericInvariantArgumentMode;

    public TypeMappingMode(boolean needPrimitiveBoxing, boolean needInlineClassWrapping, boolean isForAnnotationParameter,
            boolean skipDeclarationSiteWildcards, boolean skipDeclarationSiteWildcardsIfPossible,
            TypeMappingMode genericArgumentMode, boolean kotlinCollectionsToJavaCollections,
            TypeMappingMode genericContravariantArgumentMode, TypeMappingMode genericInvariantArgumentMode) {
        this.needPrimitiveBoxing = needPrimitiveBoxing;
        this.needInlineClassWrapping = needInlineClassWrapping;
        this.isForAnnotationParameter = isForAnnotationParameter;
        this.skipDeclarationSiteWildcards = skipDeclarationSiteWildcards;
        this.skipDeclarationSiteWildcardsIfPossible = skipDeclarationSiteWildcardsIfPossible;
        this.genericArgumentMode = genericArgumentMode;
        this.kotlinCollectionsToJavaCollections = kotlinCollectionsToJavaCollections;
        this.genericContravariantArgumentMode = genericContravariantArgumentMode;
        this.genericInvariantArgumentMode = genericInvariantArgumentMode;
    }
}
