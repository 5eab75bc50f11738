package unnamed;

import kotlin.jvm.internal.PropertyReference;
import kotlin.reflect.KProperty;

/**
 * Adds no members of its own and passes all four arguments unchanged to PropertyReference, with
 * no bound receiver.
 */
public abstract class NamedClassBase extends PropertyReference implements KProperty {

    public NamedClassBase(Class type, String name, String signature, int importance) {
        super(NO_RECEIVER, type, name, signature, importance);
    }
}
