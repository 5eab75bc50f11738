/*
 * Every get call returns the same instance it was built with, including null if it was built with
 * null.
 */
package unnamed;

/**
 * Provides one given instance.
 */
public final class InstanceFactory implements InstanceProvider {
    public final Object instance;

    public InstanceFactory(Object instance) {
        this.instance = instance;
    }

    @Override
    public Object get() {
        return instance;
    }
}
