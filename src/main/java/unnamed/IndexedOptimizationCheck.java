package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import dalvik.system.DexFile;

/**
 * Tells whether the runtime still needs to optimize a dex file; kind numbers the installer step
 * this check belongs to.
 */
public final class IndexedOptimizationCheck implements DexOptimizationCheck {
    public final int kind;

    public IndexedOptimizationCheck(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean isOptimized(Object pathList, File dex, File optimizedDir) {
        try {
            return !DexFile.isDexOptNeeded(dex.getPath());
        } catch (IOException e) {
            Log.e("SplitCompat", "Checking optimization status failed.", e);
            return false;
        }
    }
}
