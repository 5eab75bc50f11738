package se.synenia.media.reader.screens.startpage.effects;

import java.util.List;

/**
 * Asks the start page to offer moving the favourites the user had before signing in.
 */
public class ShowFavoritesEffect {

    public final List<Integer> newFavorites;

    public ShowFavoritesEffect(List<Integer> newFavorites) {
        this.newFavorites = newFavorites;
    }
}
