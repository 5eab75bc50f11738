/*
 * Declares a store of SystemIdInfo entries keyed by string, with add, remove, nullable lookup and
 * listing of keys.
 */
package unnamed;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import androidx.work.impl.model.SystemIdInfo;

public interface KeyedItemStore {
	void addEntry(@NotNull SystemIdInfo entry);

	void removeEntry(@NotNull String key);

	@Nullable
	SystemIdInfo findEntry(@NotNull String key);

	@NotNull
	List<String> listKeys();
}
