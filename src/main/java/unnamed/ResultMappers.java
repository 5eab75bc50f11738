package unnamed;

/**
 * Shared element mappers of the archive search answer.
 */
public final class ResultMappers {

    private ResultMappers() {
    }

    /** One search hit to an ArchiveSearchEntry. */
    public static final DispatchFunction SEARCH_RESULT = DispatchFunction.ARCHIVE_SEARCH_ENTRY_MAPPER;
}
