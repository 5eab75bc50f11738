package unnamed;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches three members of Material's TextInputLayout that IndicatorViewController calls after a
 * caption change: updateEditTextBackground(), updateLabelState(boolean, boolean) and
 * updateTextInputBoxState(). In Material 1.4.0 the first and last are package-private and the
 * second is private, so only code inside com.google.android.material.textfield can call them.
 * The library's own IndicatorViewController lives there; the copy in this package does not, and
 * its lines named them under the lost names z(), B(boolean, boolean) and I(). This class calls the
 * real methods through reflection. That works as long as the Material classes keep their names,
 * which is true here because nothing minifies them.
 */
public final class TextInputLayoutInternals {

    private TextInputLayoutInternals() {
    }

    public static void updateEditTextBackground(TextInputLayout layout) {
        call(layout, "updateEditTextBackground", new Class<?>[0]);
    }

    public static void updateLabelState(TextInputLayout layout, boolean animate, boolean force) {
        call(layout, "updateLabelState", new Class<?>[] {boolean.class, boolean.class}, animate, force);
    }

    public static void updateTextInputBoxState(TextInputLayout layout) {
        call(layout, "updateTextInputBoxState", new Class<?>[0]);
    }

    // An exception thrown by the method itself is passed on unchanged if it is unchecked.
    private static void call(TextInputLayout layout, String name, Class<?>[] parameterTypes, Object... args) {
        try {
            Method method = TextInputLayout.class.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            method.invoke(layout, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("TextInputLayout." + name + " is not available", e);
        }
    }
}
