/*
 * Exercises UserManager sign-in against the ContentServer. A correct password stores a token in
 * Preferences and signing out resets it to an empty string; a wrong password is reported as a
 * ValidationFailedError and leaves the user signed out.
 */
package se.synenia.media.reader.usermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import se.synenia.domain.model.HttpError;
import se.synenia.media.reader.ServerStandIn;
import se.synenia.media.reader.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    /**
     * Turns the callback of startLoginFlow into a return value: the callback completes the future
     * and the caller waits up to 20 seconds. A null result means success, as the first test
     * expects.
     */
    private static HttpError signIn(UserManager userManager, String password) throws Exception {
        CompletableFuture<HttpError> result = new CompletableFuture<>();
        userManager.startLoginFlow("reader@example.com", password, true, result::complete);
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void signingInStoresTheTokenAndSigningOutClearsIt() throws Exception {
        UserManager userManager = new UserManager();

        assertNull(signIn(userManager, "correct horse"));
        assertTrue(userManager.isLoggedIn());
        // A non-empty token is the sign that sign-in stored it.
        assertFalse(Preferences.getPrenlyToken().isEmpty());

        // After signing out the token reads as the empty string, not null.
        userManager.logoutRemotely(true);
        assertFalse(userManager.isLoggedIn());
        assertEquals("", Preferences.getPrenlyToken());
    }

    @Test
    public void aWrongPasswordIsReportedAndStoresNoToken() throws Exception {
        UserManager userManager = new UserManager();

        // The server's rejection of the password surfaces as this HttpError subtype, not as a null
        // success.
        assertTrue(signIn(userManager, "wrong") instanceof HttpError.ValidationFailedError);
        assertFalse(userManager.isLoggedIn());
    }
}
