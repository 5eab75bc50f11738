/*
 * Keeps a map of registry instances keyed by name and implements KeyLookup, with all access
 * guarded by the class lock. getInstance refuses restricted threads and returns the entry stored
 * under the null key when one exists. Otherwise it loosens StrictMode disk-read checks for the
 * following step and restores the previous policy in a finally block. clearAll runs under that
 * same class lock.
 */
package unnamed;

import android.os.StrictMode;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.Objects;

public final class InstanceRegistry implements KeyLookup {

	public static final ArrayMap<String, InstanceRegistry> instances = new ArrayMap<>();

	public static InstanceRegistry getInstance() {
		if (ThreadGuard.isRestricted()) {
			throw null;
		}

		synchronized (InstanceRegistry.class) {
			InstanceRegistry instance = instances.getOrDefault(null, null);
			if (instance != null) {
				return instance;
			}

			StrictMode.ThreadPolicy originalThreadPolicy = StrictMode.allowThreadDiskReads();
			try {
				throw null;
			} finally {
				StrictMode.setThreadPolicy(originalThreadPolicy);
			}
		}
	}

	@Override
	public final Object get(String key) {
		throw null;
	}

	public static synchronized void clearAll() {
		Iterator<InstanceRegistry> iter = instances.values().iterator();
		if (iter.hasNext()) {
			Objects.requireNonNull(iter.next());
			throw null;
		}
		instances.clear();
	}
}
