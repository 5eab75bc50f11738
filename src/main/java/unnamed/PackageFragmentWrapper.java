package unnamed;

import org.jetbrains.annotations.NotNull;

public final class PackageFragmentWrapper implements ElementSource {
    public final PackagePart fragment;

    public PackageFragmentWrapper(@NotNull PackagePart fragment) {
        CoreHelpers.checkArgumentNotNull(fragment, "packageFragment");

        this.fragment = fragment;
    }

    @Override
    @NotNull
    public final void resolveSource() {}

    @Override
    @NotNull
    public final String toString() {
        // Shows the fragment and then the names of its parts, e.g. "frag: [a, b]".
        return "" + fragment + ": " + fragment.partsByName().keySet();
    }
}
