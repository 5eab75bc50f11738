package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the local store's database.
 */
public interface StoreConnection {
    SQLiteDatabase open();
}
