package unnamed;

import java.io.File;

/**
 * Tells whether a dex file is optimized already.
 */
public interface DexOptimizationCheck {
    boolean isOptimized(Object pathList, File dex, File optimizedDir);
}
