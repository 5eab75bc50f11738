/*
 * Singleton provider that wraps one SharedServiceImpl in an InstanceFactory and memoizes it. get
 * returns whatever the memoized provider yields, cast to SharedService.
 */
package unnamed;

public final class SharedProvider implements InstanceProvider {
    public static final SharedProvider INSTANCE = new SharedProvider();

    public final InstanceProvider provider;

    public SharedProvider() {
        SharedServiceImpl sharedService = new SharedServiceImpl();
        InstanceFactory instanceFactory = new InstanceFactory(sharedService);

        provider = ProviderUtils.memoize(instanceFactory);
    }

    @Override
    public final Object get() {
        return (SharedService)provider.get();
    }
}
