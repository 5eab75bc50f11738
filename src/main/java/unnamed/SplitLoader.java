package unnamed;

import java.io.File;
import java.util.Set;

/**
 * Adds the code and native libraries of an installed split to a class loader.
 */
public interface SplitLoader {
    boolean loadDex(ClassLoader loader, File optimizedDir, File dex, boolean optimizationChecked);

    void loadNativeLibraries(ClassLoader loader, Set<File> nativeLibraryPaths);
}
