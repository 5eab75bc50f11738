/*
 * Zero-argument initializer that builds a Setter bound to the given property; MutablePropertyImpl
 * hands it to its lazy holder so that the Setter is built on first access.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for Setter.
 */
public final class SetterInitializer extends Lambda implements Function0 {
    public final MutablePropertyImpl outer;

    public SetterInitializer(MutablePropertyImpl outer) {
        super(0);
        this.outer = outer;
    }

    @Override
    public final Object invoke() {
        return new MutablePropertyImpl.Setter<>(outer);
    }
}
