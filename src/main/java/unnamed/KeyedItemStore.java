package unnamed;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entries are kept by string key. findEntry returns null when no entry has the given key.
 */
public interface KeyedItemStore {
	void addEntry(@NotNull KeyedItem entry);

	void removeEntry(@NotNull String key);

	@Nullable
	KeyedItem findEntry(@NotNull String key);

	@NotNull
	List<String> listKeys();
}
