package unnamed;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MutablePropertyImpl<T, R> extends PropertyImpl<T, R> implements MutableProperty<T, R> {
    /**
     * Setter view of a mutable property. It reports the property as both its property and its
     * owner.
     */
    public static final class Setter<T, R> extends PropertyImplBase.SetterBase<R> implements MutableProperty.PropertySetter {
        @NotNull
        public final MutablePropertyImpl<T, R> property;

        public Setter(@NotNull MutablePropertyImpl<T, R> property) {
            super();
            CoreHelpers.checkArgumentNotNull(property, "property");

            this.property = property;
        }

        @Override
        public final PropertyImplBase getProperty() {
            return property;
        }

        @Override
        public final CallableImpl getOwner() {
            return property;
        }

        @Override
        public final Object invoke(Object t, Object r) {
            // The setter's call gets receiver t and new value r. Its result is dropped, and the
            // Unit is returned instead.
            property.getSetter().call(t, r);
            return Unit.INSTANCE;
        }
    }

    @NotNull
    public final LazyProperties.LazyValue<Setter<T, R>> lazySetter;

    public MutablePropertyImpl(@NotNull ContainerImpl container, @NotNull PropertyDeclaration descriptor) {
        super(container, descriptor);
        CoreHelpers.checkArgumentNotNull(descriptor, "descriptor");
        // The setter is not built here; the lazy holder runs SetterInitializer when getSetter()
        // first needs it.
        lazySetter = new LazyProperties.LazyValue<>(new SetterInitializer(this));
    }

    public MutablePropertyImpl(@NotNull ContainerImpl container, @NotNull String name, @NotNull String signature, @Nullable Object boundReceiver) {
        super(container, name, signature, boundReceiver);
        CoreHelpers.checkArgumentNotNull(container, "container");
        CoreHelpers.checkArgumentNotNull(name, "name");
        CoreHelpers.checkArgumentNotNull(signature, "signature");
        // This constructor makes the same lazy setter, but through LazyProperties.lazy.
        lazySetter = LazyProperties.lazy(new SetterInitializer(this));
    }

    @NotNull
    @Override
    public final Setter<T, R> getSetter() {
        Object value = lazySetter.getValue();
        // A null from the lazy initializer fails here, naming _setter(), before the unchecked
        // cast.
        CoreHelpers.checkNotNullState(value, "_setter()");
        return (Setter<T, R>) value;
    }
}
