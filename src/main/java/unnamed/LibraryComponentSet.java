/*
 * Builds a user agent string from two sources. The libraries given at construction are formatted
 * once and cached. The registry's versions are formatted again on each call, so later
 * registrations still show.
 */
package unnamed;

import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Set;

/**
 * Publishes the user agent built from the libraries of the components and of the registry:
 * "name/version" pairs joined by spaces.
 */
public final class LibraryComponentSet implements UserAgentPublisher {
    private final String componentsUserAgent;
    private final ComponentRegistry registry;

    public LibraryComponentSet(Set<LibraryComponent> libraries, ComponentRegistry registry) {
        this.componentsUserAgent = toUserAgent(libraries);
        this.registry = registry;
    }

    @Override
    public String getUserAgent() {
        Set<LibraryComponent> registered = registry.registeredVersions();
        // With nothing registered, the cached part is returned alone, so no trailing space is
        // added.
        if (registered.isEmpty()) {
            return componentsUserAgent;
        }
        return componentsUserAgent + ' ' + toUserAgent(registered);
    }

    private static String toUserAgent(Set<LibraryComponent> libraries) {
        StringBuilder sb = new StringBuilder();
        for (LibraryComponent library : libraries) {
            // A space goes before every entry but the first, so a 1.0 and b 2.0 give "a/1.0
            // b/2.0", in the set's iteration order.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(library.getLibraryName()).append('/').append(library.getVersion());
        }
        return sb.toString();
    }
}
