/*
 * Signs in to the ContentServer, adds title 3 as a favourite through TitleManagerImpl and then
 * clears local data. The favourite must come back after user info is fetched, so it has to have
 * been stored with the account on the server.
 */
package se.synenia.media.reader.titlemanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.synenia.domain.model.Repository;
import se.synenia.media.reader.ServerStandIn;
import se.synenia.media.reader.utils.RepositoryFactory;

@RunWith(RobolectricTestRunner.class)
public class TitleManagerImplTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @Test
    public void aFavouriteAddedReachesTheServerAndComesBackWithTheAccount() {
        Repository repository = RepositoryFactory.INSTANCE.obtainRepo();
        assertTrue(repository.authenticate("reader@example.com", "correct horse", true).indicatesSuccess());
        TitleManagerImpl titleManager = TitleManagerImpl.getInstance();

        // blockingFirst waits for the first result the add emits.
        assertTrue(titleManager.addFavorite(3).blockingFirst().indicatesSuccess());
        titleManager.clearData();
        // Shows that clearData dropped the local copy, so finding 3 afterwards can only come from
        // the server.
        assertFalse(titleManager.favoriteTitlesIds().contains(3));
        assertTrue(repository.requestUserInfo().indicatesSuccess());

        // requestUserInfo is expected to refill the manager's favourite ids from the account.
        assertTrue(titleManager.favoriteTitlesIds().contains(3));
    }
}
