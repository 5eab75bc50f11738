package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide set of library versions registered outside the components; created lazily
 * by TypedDispatcher.create and kept in instance.
 */
public final class ComponentRegistry {
    public static volatile ComponentRegistry instance;

    private final Set<LibraryComponent> versions;

    public ComponentRegistry(int capacity) {
        this.versions = new HashSet<>(capacity);
    }

    public Set<LibraryComponent> registeredVersions() {
        synchronized (versions) {
            return Collections.unmodifiableSet(new HashSet<>(versions));
        }
    }
}
