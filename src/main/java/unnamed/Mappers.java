package unnamed;

/**
 * Shared element mappers of the issue lists.
 */
public final class Mappers {

    private Mappers() {
    }

    /** An issue of a list answer to its IssueInfo (Functions.convert, default branch). */
    public static final Functions ISSUE_SUMMARY = Functions.ISSUE_SUMMARY;
}
