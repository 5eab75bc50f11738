/*
 * Reflection view of a mutable Kotlin property with one receiver, which adds writing to the
 * read-only KProperty1Impl. Its Setter is not built in the constructor: a lazy holder runs
 * SetterInitializer on the first getSetter call, and the initializer builds a Setter bound back to
 * this property. Both set and the Setter's invoke write through getSetter().call with the receiver
 * and the new value. Each constructor must fill lazySetter before getSetter is used.
 */
package unnamed;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.reflect.KMutableProperty1;
import kotlin.reflect.jvm.internal.KCallableImpl;
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl;
import kotlin.reflect.jvm.internal.KProperty1Impl;
import kotlin.reflect.jvm.internal.KPropertyImpl;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;

public final class MutablePropertyImpl<T, R> extends KProperty1Impl<T, R> implements KMutableProperty1<T, R> {
    /**
     * Setter callable tied to one property; getProperty and getOwner both return that same
     * property object.
     */
    public static final class Setter<T, R> extends KPropertyImpl.Setter<R> implements KMutableProperty1.Setter<T, R> {
        @NotNull
        public final MutablePropertyImpl<T, R> property;

        public Setter(@NotNull MutablePropertyImpl<T, R> property) {
            super();
            CoreHelpers.checkArgumentNotNull(property, "property");

            this.property = property;
        }

        @Override
        public final KPropertyImpl getProperty() {
            return property;
        }

        public final KCallableImpl getOwner() {
            return property;
        }

        @Override
        public final Unit invoke(T receiver, R value) {
            // The setter's call gets the receiver and the new value. Its result is dropped, and the
            // Unit is returned instead.
            property.getSetter().call(receiver, value);
            return Unit.INSTANCE;
        }
    }

    /**
     * Holds the Setter once it has been built; getSetter reads it.
     */
    @NotNull
    public final Lazy<Setter<T, R>> lazySetter;

    public MutablePropertyImpl(@NotNull KDeclarationContainerImpl container, @NotNull PropertyDescriptor descriptor) {
        super(container, descriptor);
        CoreHelpers.checkArgumentNotNull(descriptor, "descriptor");
        // In PUBLICATION mode, concurrent first calls may each build a Setter, but only the first
        // result is kept and returned afterwards.
        lazySetter = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SetterInitializer(this));
    }

    public MutablePropertyImpl(@NotNull KDeclarationContainerImpl container, @NotNull String name, @NotNull String signature, @Nullable Object boundReceiver) {
        super(container, name, signature, boundReceiver);
        CoreHelpers.checkArgumentNotNull(container, "container");
        CoreHelpers.checkArgumentNotNull(name, "name");
        CoreHelpers.checkArgumentNotNull(signature, "signature");
        // This constructor makes the same lazy setter, but through the synchronized LazyKt.lazy.
        lazySetter = LazyKt.lazy(new SetterInitializer(this));
    }

    @NotNull
    @Override
    public final Setter<T, R> getSetter() {
        Object value = lazySetter.getValue();
        // A null from the lazy holder fails here with the label "_setter()" instead of reaching
        // the cast.
        CoreHelpers.checkNotNullState(value, "_setter()");
        return (Setter<T, R>) value;
    }

    @Override
    public final void set(T receiver, R value) {
        // Uses the same lazily built Setter as every other write, so the first set also triggers
        // its creation.
        getSetter().call(receiver, value);
    }
}
