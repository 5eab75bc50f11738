package unnamed;

/**
 * Shared element mappers of the issue meta data.
 */
public final class ModelMappers {

    private ModelMappers() {
    }

    /** A teaser of the meta answer to a Teaser. */
    public static final DispatchFunction TEASER = DispatchFunction.TEASER_MAPPER;
}
