package unnamed;

/**
 * A view model with tagged values (role: the package-private tag map of androidx ViewModel); a
 * value set once per key stays.
 */
public interface TaggedViewModel {
    Object getTag(String key);

    <T> T setTagIfAbsent(String key, T newValue);
}
