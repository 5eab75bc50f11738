package unnamed;

/**
 * A library's name and version as registered with the components.
 */
public interface LibraryComponent {
    String getLibraryName();

    String getVersion();
}
