package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the dex elements of a class loader's path list for the given files.
 */
public interface DexElementsFactory {
    Object[] makeDexElements(Object pathList, ArrayList<File> files, File optimizedDir, List<IOException> suppressedExceptions);
}
