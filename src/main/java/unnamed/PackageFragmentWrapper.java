/*
 * Source element for a lazily loaded Java package fragment. It always reports that it has no
 * containing source file, and it describes itself by the fragment and the keys of its binary
 * classes.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceFile;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment;

public final class PackageFragmentWrapper implements SourceElement {
    public final LazyJavaPackageFragment fragment;

    public PackageFragmentWrapper(@NotNull LazyJavaPackageFragment fragment) {
        CoreHelpers.checkArgumentNotNull(fragment, "packageFragment");

        this.fragment = fragment;
    }

    @Override
    @NotNull
    public final SourceFile getContainingFile() { return SourceFile.NO_SOURCE_FILE; }

    @Override
    @NotNull
    public final String toString() {
        // The string is the fragment's own text, then ": ", then the key set in its usual
        // bracketed form, for example "frag: [a, b]".
        return "" + fragment + ": " + fragment.getBinaryClasses$descriptors_jvm().keySet();
    }
}
