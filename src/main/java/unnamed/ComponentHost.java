package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A host with a registry of the observers added to it.
 */
public final class ComponentHost {
    public final List<HostObserver> registry = new ArrayList<>();
}
