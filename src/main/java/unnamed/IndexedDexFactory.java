/*
 * Builds dex elements by reflection on a class loader's path list. findMethod looks for the
 * List-typed makePathElements before the ArrayList-typed makeDexElements, and the method found is
 * invoked on the path list. The IOExceptions the maker collects are copied into the caller's list
 * even when the call throws.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes dex elements through the path list's own maker (makePathElements, or the older
 * makeDexElements). kind numbers the installer step this maker belongs to.
 */
public final class IndexedDexFactory implements DexElementsFactory {
    public final int kind;

    public IndexedDexFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object[] makeDexElements(Object pathList, ArrayList<File> files, File optimizedDir, List<IOException> suppressedExceptions) {
        // The maker gets a fresh list, and finally copies it into the caller's list whatever the
        // outcome.
        ArrayList<IOException> suppressed = new ArrayList<>();
        try {
            Method maker = findMethod(pathList.getClass(), "makePathElements", List.class, File.class, List.class);
            if (maker == null) {
                maker = findMethod(pathList.getClass(), "makeDexElements", ArrayList.class, File.class, ArrayList.class);
            }
            if (maker == null) {
                throw new DexLoadException("No dex elements maker on " + pathList.getClass().getName());
            }
            // A maker that throws surfaces as InvocationTargetException, a
            // ReflectiveOperationException, so it is rethrown as FieldAccessException with the
            // maker's exception as cause.
            return (Object[]) maker.invoke(pathList, files, optimizedDir, suppressed);
        } catch (ReflectiveOperationException e) {
            throw new FieldAccessException("Failed to make dex elements", e);
        } finally {
            suppressedExceptions.addAll(suppressed);
        }
    }

    private static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        // Walks up from the class through its superclasses, so a maker declared on a parent of the
        // path list's class is still found. Null means no class in the chain declares it.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                // Allows private and package-private makers to be invoked.
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return null;
    }
}
