/*
 * An immutable holder of one flag, titlesEnabled, set once in the constructor.
 */
package se.synenia.storage.model.appconfig;

/**
 * The stored favourites setting.
 */
public class Favorites {
    public final boolean titlesEnabled;

    public Favorites(boolean titlesEnabled) {
        this.titlesEnabled = titlesEnabled;
    }
}
