package unnamed;

/**
 * An item of the archive list, tested against the archive filter.
 */
public final class ArchiveItem {
}
