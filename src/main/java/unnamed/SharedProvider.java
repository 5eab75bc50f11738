package unnamed;

public final class SharedProvider implements InstanceProvider {
    public static final SharedProvider INSTANCE = new SharedProvider();

    public final InstanceProvider provider;

    public SharedProvider() {
        SharedServiceImpl sharedFactory = new SharedServiceImpl();
        InstanceFactory sharedProvider = new InstanceFactory(sharedFactory);

        // get() goes through this memoized wrapper, never straight to the InstanceFactory.
        provider = ProviderUtils.memoize(sharedProvider);
    }

    @Override
    public final Object get() {
        // A non-SharedService result throws ClassCastException here.
        return (SharedService)provider.get();
    }
}
